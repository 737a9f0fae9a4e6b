/*
 * Reads the module's Honeywell parameter template and checks both its parsed parameters and its
 * header data. One reader instance is used throughout: read fills the spec list and also sets the
 * state that isControllerSupported and getConstraints answer from, so read must run first.
 */
package com.honeywell.hon.rt.deviceconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.baja.naming.BOrd;

import org.junit.jupiter.api.Test;

/** The module's parameter template: its folders and parameters, the controllers it fits and its constraints. */
class GenericParameterFileTest
{
  @Test
  void templateNamesItsControllersConstraintsAndParameters() throws Exception
  {
    GenericParameterFile file = new GenericParameterFile();
    List<GenericParameterSpec> specs = file.read(BOrd.make("module://honBACnetUtilities/configFiles/deviceconfig/HoneywellController.txt"), true);
    // The template holds three parameters, and the first one sits in the Setpoints folder and maps
    // to property 85.
    assertEquals(3, specs.size());
    GenericParameterSpec comfort = specs.get(0);
    assertEquals("ComfortSetpoint", comfort.getName());
    assertEquals("Setpoints", comfort.getFolderNames()[0]);
    assertEquals(85, comfort.getPropId());

    // A controller is supported only when both the vendor id and the model name match.
    assertTrue(file.isControllerSupported(17, "HoneywellController"));
    assertFalse(file.isControllerSupported(17, "OtherModel"));
    assertFalse(file.isControllerSupported(5, "HoneywellController"));
    // The constraint value is kept as the raw string "1.".
    assertEquals("1.", file.getConstraints().getValue("12"));
  }
}
