// Stand-in for the sound engine's settings; the defaults are all that is used.
package com.crickettechnology.audio;

public class Config {
}
