// Stand-in for LevelPlay's LevelPlayConfiguration: handed to onInitSuccess; the project reads nothing from it.
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
}
