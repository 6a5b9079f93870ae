/*
 * Method a component implements to inject LiftAndLearnActivity's fields.
 */
package com.braveria.liftandlearn;

public interface LiftAndLearnActivity_GeneratedInjector {
  void injectLiftAndLearnActivity(LiftAndLearnActivity liftAndLearnActivity);
}
