/*
 * Stores best scores and game states as key-value entries in shared preferences, through one
 * shared instance. Each getter reads an int or boolean under a key taken from a string resource,
 * and each setter writes it and commits at once. Scores default to -1 when never stored, which
 * PairsGameActivity reads as no record yet.
 */
package bralatec.cantajuegos.game;

import android.content.Context;

import bralatec.cantajuegos.PreferencesHelper;
import bralatec.cantajuegos.R;

public class Preferences extends PreferencesHelper{

	/**
	 * Created on the first getInstance call and reused afterwards, so contexts passed in later
	 * calls are not used to build a new instance.
	 */
	protected static Preferences instancia = null;


	protected Preferences(Context context) {
		super(context);
	}
	public static Preferences getInstance(Context context)
	{
	    if (instancia == null)
	    {
			instancia = new Preferences(context);
	    }
	    return instancia;
	}

	public int getMemoryScoreEasy() {
		// Returns -1 when no easy score has been saved.
		return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_memory_easy), -1);
	}
	public void setMemoryScoreEasy(int value) {
		 // commit writes synchronously; its boolean result is not read.
		 sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_memory_easy), value).commit();
	}

	public int getMemoryScoreMedium() {
		return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_memory_medium), -1);
	}
	public void setMemoryScoreMedium(int value) {
		 sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_memory_medium), value).commit();
	}

	public int getMemoryScoreHard() {
		return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_memory_hard), -1);
	}
	public void setMemoryScoreHard(int value) {
		 sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_memory_hard), value).commit();
	}
	
	public int getPuzzleScoreEasy3x3() {
		return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_puzzle_easy_3x3), -1);
	}
	public void setPuzzleScoreEasy3x3(int value) {
		 sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_puzzle_easy_3x3), value).commit();
	}
	
	public int getPuzzleScoreEasy4x4() {
		return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_puzzle_easy_4x4), -1);
	}
	public void setPuzzleScoreEasy4x4(int value) {
		 sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_puzzle_easy_4x4), value).commit();
	}
	
	public int getPersonsScore() {
		return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_persons), -1);
	}
	public void setPersonsScore(int value) {
		 sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_persons), value).commit();
	}
	
	public boolean getPersonsGameState(int i) {
		// The key's resource is looked up by name at runtime, so i = 3 looks for
		// preferences_persons_game3. If no such string exists, getIdentifier returns 0 and
		// getString throws Resources.NotFoundException.
		int id = context.getResources().getIdentifier("preferences_persons_game"+i, "string", context.getPackageName());
		// Returns false when the state was never saved.
		return sharedPreferences.getBoolean(context.getResources().getString(id), false);
	}
	public void setPersonsGameState(boolean value, int i) {
		int id = context.getResources().getIdentifier("preferences_persons_game"+i, "string", context.getPackageName());
		 sharedPreferences.edit().putBoolean(context.getResources().getString(id), value).commit();
	}
}
