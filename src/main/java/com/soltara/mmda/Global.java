/*
 * Holds the app's shared state as public static fields that screens write and read in turn:
 * session and user values, trip form fields, and lists of trip rows. It also has a few helpers: an
 * MD5 hex digest used to sign requests, whole-file text read and write, and a reset of the trip
 * form fields. The values last only as long as the process.
 */
package com.soltara.mmda;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.util.ArrayList;

public class Global 
{
	/**
	 * These lists are read side by side: index i in each describes the same trip row, and pointer
	 * selects the row the details screen shows.
	 */
	public static ArrayList<String> rolArray;
	public static ArrayList<String> maxArray;
	public static ArrayList<String> regArray;
	public static ArrayList<String> msgArray;
	public static ArrayList<String> uidGroupArray;
	public static ArrayList<String> imgGroupArray;
	public static ArrayList<String> rolGroupArray;
	public static ArrayList<String> usrGroupArray;
	public static ArrayList<String> celGroupArray;
	public static ArrayList<String> carArray;
	public static ArrayList<String> stpArray;
	public static ArrayList<String> dstArray;
	public static ArrayList<String> srcArray;
	public static ArrayList<String> usrArray;
	public static ArrayList<String> tidArray;
	public static ArrayList<String> modArray;
	public static ArrayList<String> imgUrlArray;
	public static ArrayList<String> infArray;
	
	public static String qry = "";
	
	public static String mmdaAllow = "";
	
	public static String sid;
	public static String uid;
	public static String usr;
	public static String eml;
	public static String car;
	public static String inf;
	public static String img;
	public static String mobile;
	public static String token;

	public static String regId;

	/**
	 * Date and time parts are kept as strings, and ClearData resets them to empty.
	 */
	public static String timeHour = "";
	public static String timeMinute = "";
	public static String dateDay = "";
	public static String dateMonth = "";
	public static String dateYear = "";
	/**
	 * Default seat count, restored to "1" by ClearData.
	 */
	public static String max = "1";
	public static String reg;
	public static String msg;
	public static String latitudeStart;
	public static String longitudeStart;
	public static String latitudeEnd;
	public static String longitudeEnd;
	public static String latitude;
	public static String longitude;
	public static String addressStart;
	public static String addressEnd;
	
	/**
	 * pointer indexes the row lists; modeSw is set by the menu to 0 for post, 1 for join and 2 for
	 * pending.
	 */
	public static int pointer = 0;
	public static int modeSw = 0;

	/**
	 * Returns the lowercase hex MD5 of the message's UTF-8 bytes, always 32 characters. Any
	 * exception, including a null message, leaves the result as "".
	 */
	static String GenerateHashString(String msg)
	{
		String sh = "";
		
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] md5hash = md.digest(msg.getBytes("UTF-8"));
			
			StringBuffer hexString = new StringBuffer();
		    for (int i = 0; i < md5hash.length; i++) 
		    {
		        // Masking with 0xFF turns a signed byte into 0..255, so -1 gives "ff". A byte of
		        // 10 gives "a", which is padded to "0a" so each byte takes two digits.
		        String h = Integer.toHexString(0xFF & md5hash[i]);
		        if (h.length() == 1)
		        	hexString.append('0');
		        
		        hexString.append(h);
		    }
		    
		    sh = hexString.toString();
		}
		catch(Exception ex)
		{
		}

		return sh;
	}
	
	/**
	 * Joins all lines without newlines, so "a\nb" comes back as "ab". A missing or unreadable file
	 * yields "" after the stack trace is printed, and callers treat "" as no data.
	 */
	static String ReadFile(String fileName)
	{
		String dataStr = "";
		
		try
		{
			FileReader fr = new FileReader(fileName);
			BufferedReader br = new BufferedReader(fr);
			
			while(true)
			{
				String str = br.readLine();
				if (str == null)
					break;
				
				dataStr = dataStr + str;
			}
			
			fr.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return dataStr;
	}

	/**
	 * Replaces the file's contents with the given text; errors are printed and otherwise ignored.
	 */
	static void WriteFile(String fileName, String dataStr)
	{
		try
		{
			FileWriter fw = new FileWriter(fileName);
			BufferedWriter out = new BufferedWriter(fw);
			out.write(dataStr);
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Resets the trip form fields, including car, to empty and the seat count to "1". Session ids
	 * and the row lists are left unchanged.
	 */
	static void ClearData()
	{
		latitudeStart = "";
		latitudeEnd = "";
		longitudeStart = "";
		longitudeEnd = "";
		addressStart = "";
		addressEnd = ""; 
		timeHour = "";
		timeMinute = "";
		dateDay = "";
		dateMonth = "";
		dateYear = ""; 
		max = "1";
		reg = "";
		msg = "";
		car = "";
	}	
}
