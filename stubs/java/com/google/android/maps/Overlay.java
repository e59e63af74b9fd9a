// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
// something drawn on a MapView. Nothing is drawn here.
package com.google.android.maps;

public abstract class Overlay {
}
