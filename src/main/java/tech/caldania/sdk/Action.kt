/*
 * The kinds of events an ad load or display can report.
 */
package tech.caldania.sdk

enum class Action {
    ERROR,

    LOADED_CACHE,
    LOADED_DIRECT,
    REQUEST,
    IMPRESSION,
    CLICK

}
