/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.evtavel.wi_share;

class EmptyMarker {
}
