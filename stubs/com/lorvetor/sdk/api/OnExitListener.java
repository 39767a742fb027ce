// Stand-in for the channel host's exit callback type (com.lorvetor.sdk.api of the host program that loads
// the plug-in). The plug-in only takes it as a parameter of exit.
package com.lorvetor.sdk.api;

public interface OnExitListener {
}
