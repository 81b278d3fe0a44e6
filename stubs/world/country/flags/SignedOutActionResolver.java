// Stand-in for the online games service (sign-in, scores, achievements; none here): it is never
// signed in, so scores and achievements stay on the device.
package world.country.flags;

public class SignedOutActionResolver implements ActionResolver {

    public boolean getSignedInGPGS() {
        return false;
    }

    public void loginGPGS() {
    }

    public void submitScoreGPGS(int score) {
    }

    public void unlockAchievementGPGS(String achievementId) {
    }

    public void getLeaderboardGPGS() {
    }

    public void getAchievementsGPGS() {
    }
}
