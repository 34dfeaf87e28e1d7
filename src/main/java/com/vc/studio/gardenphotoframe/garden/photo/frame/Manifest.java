/*
 * Exposes the app's single custom permission name as a constant in a nested class.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.vc.studio.gardenphotoframe.garden.photo.frame.permission.C2D_MESSAGE";
    }
}
