package guru.ads.fusion.utils.state

import android.os.Message

/**
 * One state of a [StateMachine]: entered and left through transitionTo, and handed every message
 * that reaches the machine while it is the current state.
 */
interface IState {
    val name: String

    fun enter(fromState: IState?, params: Any?) {}

    fun exit(toState: IState?) {}

    /**
     * Returns true when the message was handled.
     */
    fun processMessage(msg: Message?): Boolean = false
}
