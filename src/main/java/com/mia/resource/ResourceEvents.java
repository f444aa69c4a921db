package com.mia.resource;

/**
 * Defines MIA resources specific events.
 * 
 */
public interface ResourceEvents {

  /**
   * Event ID sent by a ruleset before it is evaluated during a transformation scenario.
   */
  int BEFORE_TRANSFORMATION_RULESET_EVALUATION = 10;
  
  /**
   * Event ID sent by a ruleset after it has been evaluated during a transformation scenario.
   */
  int AFTER_TRANSFORMATION_RULESET_EVALUATION = 11;
  
  /**
   * Event ID sent before a transformation scenario is run.
   */
  int BEFORE_TRANSFORMATION_SCENARIO_EVALUATION = 12;
  
  /**
   * Event ID sent after a transformation scenario has been evaluated during a transformation scenario.
   */
  int AFTER_TRANSFORMATION_SCENARIO_EVALUATION = 13;
  
  /**
   * Event ID sent after an EStereotype has been modified.
   */
  int UML_STEREOTYPE_MODIFICATION = 14;

}
