/*
 * Returns the tag string unchanged as a CharSequence; null input throws NullPointerException.
 */
package com.dorsafen.goalswizard.wizard.database.models

internal object TaskTagTransform : (String?) -> CharSequence {
    override fun invoke(it: String?): CharSequence =  it!!
}
