// Stand-in for MobTech SMSSDK (cn.smssdk): the receiver of SMS code events.
package cn.smssdk;

public class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_*
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on error a Throwable whose message is JSON {"error":..,"detail":..}
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
