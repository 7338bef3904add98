// Stand-in for MobTech SMSSDK's EventHandler: receives the result of an SMS request.
package cn.smssdk;

public abstract class EventHandler {

    /** result is SMSSDK.RESULT_COMPLETE or RESULT_ERROR; on error, data is a Throwable. */
    public abstract void afterEvent(int event, int result, Object data);
}
