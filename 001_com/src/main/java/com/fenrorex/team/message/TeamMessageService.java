package com.fenrorex.team.message;

import android.content.Context;

import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.service.ICallback;
import com.fenrorex.intercom.service.IntercomService;

/**
 * The team module's way to the intercom service: requests go out on the same push client, and
 * replies, timeouts and pushed messages come back through the same callbacks as the intercom
 * screens', because every call goes to the process's one working IntercomService.
 */
public class TeamMessageService {
    private final Context mContext;

    private TeamMessageService(Context context) {
        mContext = context.getApplicationContext();
    }

    public static TeamMessageService newInstance(Context context) {
        return new TeamMessageService(context);
    }

    private IntercomService service() {
        return IntercomService.getCore(mContext);
    }

    /**
     * @param query   a push query of ICMConstant
     * @param session its ICMConstant.SESSION_* id, which picks the callback of a timeout or error
     * @return 0 when sent
     */
    public int pushIQMessage(String query, Object body, int session) {
        return service().pushIQMessage(query, body, session);
    }

    public void addCallback(String tag, ICallback callback) {
        service().addCallback(tag, callback);
    }

    public void delCallback(String tag) {
        service().delCallback(tag);
    }

    public int play(TeamICMMessage message) {
        return service().play(message);
    }

    public int translate(TeamICMMessage message) {
        return service().translate(message);
    }

    public void addMessage(TeamICMMessage message, boolean isRemote) {
        service().addMessage(message, isRemote);
    }
}
