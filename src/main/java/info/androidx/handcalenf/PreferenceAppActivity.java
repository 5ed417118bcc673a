package info.androidx.handcalenf;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 設定画面. MainActivity reads the choices through FuncApp.getSharedPreferences on return.
 */
public class PreferenceAppActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
	}
}
