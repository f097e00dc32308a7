/*
 * Share choices; each sets whether text, an image or both are sent.
 */
package com.dorsafen.goalswizard.ui.main.sendprint

enum class SendPrintTypes {
    OnlyText,
    OnlyImage,
    ImageAndText
}
