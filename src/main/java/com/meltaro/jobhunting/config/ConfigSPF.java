/*
 * Lazily creates one shared instance and opens private SharedPreferences files by name through the
 * application instance, so callers need no Context.
 */
package com.meltaro.jobhunting.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltaro.jobhunting.JobHuntingApp;

/**
 * 按名字取应用的 SharedPreferences
 */
public class ConfigSPF {

	private static ConfigSPF instance;

	public static ConfigSPF getInstance() {
		if (instance == null) {
			instance = new ConfigSPF();
		}
		return instance;
	}

	public SharedPreferences getConfigSPF(String name) {
		return JobHuntingApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
