/* Stand-in for the component core: a component of a project. */
package com.lorridor.core;

public interface IComponent {

   String getName();

   String getType();
}
