/*
 * Declares the sign-in, score-submission, achievement-unlock and leaderboard and achievement
 * display calls, each suffixed GPGS, for an implementation to supply.
 */
package world.country.flags;

public interface ActionResolver {


	boolean getSignedInGPGS();
	void loginGPGS();
	void submitScoreGPGS(int score);
	void unlockAchievementGPGS(String achievementId);
	void getLeaderboardGPGS();
	void getAchievementsGPGS();
	

}
