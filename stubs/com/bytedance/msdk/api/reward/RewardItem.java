// Stand-in for the GroMore ad SDK (com.bytedance.msdk): the reward handed to onRewardVerify.
package com.bytedance.msdk.api.reward;

import java.util.Map;

public interface RewardItem {

    Map<String, Object> getCustomData();

    boolean rewardVerify();
}
