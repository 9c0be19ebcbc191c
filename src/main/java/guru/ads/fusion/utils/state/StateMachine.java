package guru.ads.fusion.utils.state;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import guru.ads.fusion.utils.log.Logger;

/**
 * A flat (not hierarchical) state machine on a Handler of the given Looper. Messages go to the
 * current state's processMessage. A transition asked for while a message or a transition is being
 * handled runs once that work returns: the old state's exit, then the new state's enter with the
 * given params; messages deferred in the old state are then put back at the front of the queue.
 */
public class StateMachine {
    private final String name;
    private final Handler handler;
    private IState currentState;
    private IState destState;
    private Object destParams;
    private boolean busy;
    private final ArrayList<Message> deferredMessages = new ArrayList<>();

    protected StateMachine(String name, Looper looper) {
        this.name = name;
        this.handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                dispatch(msg);
            }
        };
    }

    public final String getName() {
        return name;
    }

    public final Handler getHandler() {
        return handler;
    }

    /**
     * The current state, or null before the first transition.
     */
    public final IState getEffectiveState() {
        return currentState;
    }

    public final void transitionTo(IState state) {
        requestTransition(state, null);
    }

    public final void transitionTo(IState state, Object params) {
        requestTransition(state, params);
    }

    public final void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public final void sendMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public final void sendMessageDelayed(int what, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what), delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Keeps a copy of the message until the next transition, which puts it back at the front of
     * the queue.
     */
    public final void deferMessage(Message msg) {
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        deferredMessages.add(copy);
    }

    private void unhandledMessage(Message msg) {
        Logger.INSTANCE.w(name, "unhandled message " + msg.what + " in state "
                + (currentState == null ? "null" : currentState.getName()), null);
    }

    private void requestTransition(IState state, Object params) {
        destState = state;
        destParams = params;
        if (!busy) {
            busy = true;
            try {
                performTransitions();
            } finally {
                busy = false;
            }
        }
    }

    private void dispatch(Message msg) {
        busy = true;
        try {
            IState state = currentState;
            if (state == null || !state.processMessage(msg)) {
                unhandledMessage(msg);
            }
            performTransitions();
        } finally {
            busy = false;
        }
    }

    private void performTransitions() {
        boolean moved = false;
        while (destState != null) {
            IState from = currentState;
            IState to = destState;
            Object params = destParams;
            destState = null;
            destParams = null;
            Logger.INSTANCE.d(name, "transition " + (from == null ? "null" : from.getName()) + " -> " + to.getName());
            if (from != null) {
                from.exit(to);
            }
            currentState = to;
            to.enter(from, params);
            moved = true;
        }
        if (moved) {
            for (int i = deferredMessages.size() - 1; i >= 0; i--) {
                handler.sendMessageAtFrontOfQueue(deferredMessages.get(i));
            }
            deferredMessages.clear();
        }
    }
}
