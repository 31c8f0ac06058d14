/* Stand-in for the component core: a listener called in the thread that changed the project. */
package com.lorridor.core.PEinterface;

public class PEProjectSynchronousEventsAdapter extends PEProjectEventsAdapter {
}
