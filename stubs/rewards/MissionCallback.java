// Stand-in for the ads SDK's reward listener: called once the user has earned the reward.
package rewards;

public interface MissionCallback {
    void onComplete();
}
