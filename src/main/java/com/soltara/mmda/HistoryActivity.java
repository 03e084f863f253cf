package com.soltara.mmda;

/** HISTORY: the past trips that the user drove or rode, listed as AvailableTripsActivity lists. */
public class HistoryActivity extends AvailableTripsActivity {

	@Override
	protected String mode() {
		// Mode 3 asks cmd 3 for past trips.
		return "3";
	}

	@Override
	protected String details(String mod) {
		// Every history row opens here, whatever its mod.
		return "HistoryDetailsActivity";
	}
}
