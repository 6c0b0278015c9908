// Stand-in for the Yandex MapKit SDK (not served by any registry): how a camera move is animated (kept
// with the move; the stand-in moves at once).
package com.yandex.mapkit

class Animation(val type: Type, val duration: Float) {
    /**
     * The SDK also has LINEAR.
     */
    enum class Type {
        SMOOTH
    }
}
