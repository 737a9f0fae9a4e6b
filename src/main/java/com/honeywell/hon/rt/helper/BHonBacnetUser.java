/*
 * Component whose dynamic boolean slots sit alongside an "All" slot, with changed() keeping them
 * in step. Setting All to true sets every dynamic slot true. A slot set to true turns All on once
 * every dynamic slot reads true, and a slot set to anything else turns All off. removeUserProp
 * deletes the dynamic slot with a given name.
 */
package com.honeywell.hon.rt.helper;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserService;

@NiagaraType
public class BHonBacnetUser extends BComponent {

	//region Type
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetUser.class);
	
	//endregion Type
	
	public static final String HONBACNET_USER = "honDataPointViewReadOnlyUsers";
	public static final String HONBACNET_ALL_USER = "All";
	public static final String HONBACNET_TRUE = "true";
	
	
	 /**
	    * Keeps the "All" entry and the per-user entries consistent.
	    */
	   @Override
	   public void changed(Property property, Context context)
	   {
		   try
		   {
			   // Values are read as the text of each property's default value and compared with
			   // "true".
			   final List<Property> properties = Arrays.asList(getDynamicPropertiesArray());
			   // All set to false leaves the other slots unchanged.
			   if (property.getName().equals(HONBACNET_ALL_USER)) {
			        for (final Property prop : properties) {
			            if (property.getDefaultValue().toString().equals(HONBACNET_TRUE)) {
			                asComponent().set(prop.getName(), BBoolean.make(property.getDefaultValue().toString()));
			            }
			        }
			    } else {
			        if (property.getDefaultValue().toString().equals(HONBACNET_TRUE)) {
			            // The check includes All when it is itself a dynamic slot, and an empty
			            // list passes.
			            if (properties.stream().allMatch(x -> x.getDefaultValue().toString().equals(HONBACNET_TRUE))) {
			                asComponent().set(HONBACNET_ALL_USER, BBoolean.make(HONBACNET_TRUE));
			            }
			        } else {
			            final BUserService userService = (BUserService)Sys.getService(BUserService.TYPE);
			            userService.getUser(property.getName());
			            asComponent().set(HONBACNET_ALL_USER, BBoolean.make("false"));
			        }
			    }
		   }
			catch (Exception ex) {
				// Errors are swallowed and logged only when FINER is enabled.
				if (BacnetHelper.log.isLoggable(Level.FINER)) {
			        BacnetHelper.log.finer("couldn't able to update user roles for HonBacnetUtilities.");
			        BacnetHelper.log.finer(ex.getMessage());
			    }
			}
	   }

	   public void removeUserProp(final String user) {
	        // Iterates over an array snapshot, so removing a slot inside the loop does not disturb
	        // the iteration; an unknown name removes nothing.
	        final List<Property> properties = Arrays.asList(getDynamicPropertiesArray());
	        for (final Property prop : properties) {
	            if (prop.getName().equals(user)) {
	                this.remove(user);
	            }
	        }
	    }
	
}
