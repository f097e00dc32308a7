/*
 * Exception that carries an Int code so callers can tell kinds of failure apart; only a
 * constructor sets the code, and it cannot be changed from outside.
 */
package com.dorsafen.goalswizard.wizard

class WizardException : Exception {
    var code: Int = OTHER_CAUSE
        private set

    constructor(code: Int, errorMessage: String, cause: Throwable) : super(errorMessage, cause) {
        this.code = code
    }
    constructor(code: Int, errorMessage: String) : super(errorMessage) {
        this.code = code
    }

    /**
     * Only a cause is given here, so code keeps its OTHER_CAUSE default.
     */
    constructor(cause: Throwable) : super(cause)

    companion object {
        // -1 marks an unspecified failure, and the specific codes run one after another from 101
        // to 109.
        const val OTHER_CAUSE = -1
        const val NETWORK = 101
        const val BAD_REQUEST = 102
        const val INTERNET_DISCONNECTED = 103
        const val INVALID_JSON = 104
        const val MISSING_REQUIRED_FIELD_ERROR = 105
        const val SUBSCRIPTION_ANOTHER_ACCOUNT_SUBSCRIBED = 106
        const val SUBSCRIPTION_ALREADY_SUBSCRIBED = 107
        const val GOOGLE_ACCOUNT_NOT_FOUND = 108
        const val GOOGLE_ACCOUNT_AUTH = 109
    }
}
