/*
 * Base component for hubs whose public, @HubMethod-annotated methods clients call by name.
 * invokeHubMethod parses the arguments as a JSON array and picks a method on the runtime class
 * with that name and one extra leading HubInvokeContext parameter. It converts each JSON value to
 * the matching parameter type (primitives, String, arrays, or objects filled through setters) and
 * invokes the method reflectively, wrapping the outcome in a MethodInvocationResult. Each hub owns
 * one GroupCollection, and its HubClients is built around that same collection. Removing a
 * connection first drops it from every group and then from the clients. A hub may only be placed
 * under a BHubFolder.
 */
package com.honeywell.signals.hub;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Abstract SignalR hub implementation to be used as superclass for all hubs that
 * can be invoked by connected clients.
 */
@NiagaraType
@NiagaraProperties({
    // hubName is flagged READONLY, but setHubName still changes it from code. BHubFolder.getHub
    // finds hubs by matching this value.
    @NiagaraProperty(
        name = "enable",
        type = "boolean",
        defaultValue = "true"
    ),
    @NiagaraProperty(
        name = "hubName",
        type = "BString",
        defaultValue = "BString.DEFAULT",
        flags = Flags.READONLY
    )
})
public class BAbstractHub extends BComponent implements Hub
{
    //region Private Logger

    private static final Logger LOG = Logger.getLogger("com.honeywell.signals");

    //endregion

    //region Public Static Fields

    public static final BRelTime CHANGE_NOTIFICATION_DELAY = BRelTime.make(250);
    public static final String HUB_POINT_VALUE_CHANGE_EVENT_NAME = "valueChanged";
    // A 30-second interval, as opposed to the 250 ms notification delay above.
    public static final BRelTime CLEAN_UP_TIMER_INTERVAL = BRelTime.makeSeconds(30);

    //endregion

    //region Private Fields

    private final HubClients clients;
    // Field initializers run before the constructor body, so groups is already non-null when the
    // constructor passes it to HubClients.
    private final GroupCollection groups = new GroupCollection(this);

    //endregion

    //region Properties

    /*---- enable - Property Definition ----*/
    /**
     * Enables or disables the Hub component.
     * @see #getEnable
     * @see #setEnable
     **/
    @SuppressWarnings("unused")
    public static final Property enable = newProperty(0, true,null);
    
    /**
     * Get the boolean value of enable.
     * @see #enable
     */
    public boolean getEnable() { return getBoolean(enable); }
    
    /**
     * Set the boolean value of enable.
     * @see #enable
     */
    public void setEnable(boolean v) { setBoolean(enable, v, null); }

    /*---- hubName - Property Definition ----*/
    /**
     * The name of the SignalR Hub component. This is the name by which clients
     * connect to this hub.
     * @see #getHubName
     * @see #setHubName
     **/
    @SuppressWarnings("unused")
    public static final Property hubName = newProperty(Flags.READONLY, BString.DEFAULT, null);
    @Override
    public String getHubName() { return getString(hubName); }
    public void setHubName(String v) { setString(hubName, v, null); }

    //endregion

    //region Type

    @Override
    public Type getType() { return TYPE; }
    @SuppressWarnings("unused")
    public static final Type TYPE = Sys.loadType(BAbstractHub.class);

    //endregion

    //region Constructor

    @SuppressWarnings("unused")
    protected BAbstractHub()
    {
        // clients and groups share one GroupCollection, so group-addressed sends see the
        // memberships that the groups collection maintains.
        this.clients = new HubClients(this, this.groups);
    }

    //endregion

    //region Component Overrides

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean isParentLegal(BComponent parent)
    {
        // Type.is also accepts subtypes of BHubFolder as the parent.
        return parent.getType().is(BHubFolder.TYPE);
    }

    //endregion

    //region Hub Overrides

    @Override
    public MethodInvocationResult invokeHubMethod(String name, String args, Context context)
    {
        // The level check avoids formatting the message when FINE logging is off.
        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine(String.format(
                "Client attempting to invoke method \"%s\" on hub \"%s\".",
                name,
                getHubName()
            ));
        }

        try
        {
            // Parse the arguments as a JSON array.
            JSONArray jsonArguments = new JSONArray(args);

            // Attempt to find a method by the given name and arity that is annotated with the @HubMethod annotation.
            Method method = getMethodByNameAndArity(name, jsonArguments.length());

            // Convert the JSON arguments to a Java Object[] using the method's parameter types as a template.
            Object[] convertedArgs = convertJsonToJavaArguments(method, jsonArguments, context);

            // Invoke the method.
            MethodInvocationResult result = new MethodInvocationResult();

            // Void methods are recorded with setVoidReturnValue so they can be told apart from
            // methods that return null.
            if (method.getReturnType().equals(void.class))
            {
                method.invoke(this, convertedArgs);
                result.setVoidReturnValue();
            }
            else
            {
                result.setMethodReturnValue(method.invoke(this, convertedArgs));
            }

            return result;
        }
        catch (JSONException | IllegalAccessException | InvocationTargetException e)
        {
            // Reflection failures, including exceptions thrown inside the hub method
            // (InvocationTargetException), are rethrown wrapped. A HubInvocationException from
            // lookup or conversion is unchecked and passes through unwrapped.
            throw new HubInvocationException(e);
        }
    }

    @Override
    public void addClientConnection(HubConnection connection)
    {
        this.clients.addClientConnection(connection);
    }

    // Group memberships are cleared before the client entry is removed. The return value reflects
    // only whether the client connection was removed.
    @Override
    public boolean removeConnectionById(String connectionId)
    {
        // Remove connection ID from using one or more groups.
        this.groups.removeConnectionIdFromGroups(connectionId);

        // Remove connection ID from hub client connections collection.
        return this.clients.removeClientConnection(connectionId);
    }

    //endregion

    //region Common Hub Implementation Methods

    @Override
    public HubClientCollection clients()
    {
        return this.clients;
    }

    @Override
    public HubGroupCollection groups()
    {
        return this.groups;
    }

    //endregion

    //region Validator Methods

    private Method getMethodByNameAndArity(String name, int arity)
    {
        // Add 1 to the declared arity to account for the first HubInvokeContext parameter.
        int count = arity + 1;

        // getMethods includes inherited public methods in no guaranteed order. If several methods
        // share a name and parameter count, whichever is listed first and passes the checks is
        // used.
        for (Method method : this.getClass().getMethods())
        {
            if (!method.getName().equals(name)) { continue; }
            if (method.getParameterCount() != count) { continue; }
            if (!canInvoke(method)) { continue; }

            // The first parameter's type must be HubInvokeContext or a subtype of it, because the
            // invocation context is always passed in that position.
            if (!HubInvokeContext.class.isAssignableFrom(method.getParameters()[0].getType())) { continue; }

            return method;
        }

        // If no methods are found matching the criteria, throw an invocation exception.
        String message = String.format(
            "Method does not declare any methods named \"%s\" with the @HubMethod annotation and %d arguments.",
            name,
            arity
        );

        // The message reports the client-visible arity, which excludes the context parameter.
        throw new HubInvocationException(message);
    }

    private static boolean canInvoke(Method method)
    {
        // A method may be invoked if it is public and has the @HubMethod annotation.
        return isPublicMethod(method) && method.getAnnotation(HubMethod.class) != null;
    }

    private static boolean isPublicMethod(Method method)
    {
        return (method.getModifiers() & Modifier.PUBLIC) > 0;
    }

    //endregion

    //region Parameter Conversion Methods

    private Object[] convertJsonToJavaArguments(Method method, JSONArray jsonArgs, Context context)
    {
        Class<?>[] methodParamTypes = method.getParameterTypes();
        // One extra slot is reserved: index 0 receives the context unchanged, and JSON element i
        // goes to parameter i + 1.
        Object[] convertedArgs = new Object[jsonArgs.length() + 1];

        // Add in the first "context" method argument.
        convertedArgs[0] = context;

        // Convert from JSON Object to Java Object.
        for (int i = 0; i < jsonArgs.length(); i++)
        {
            convertedArgs[i + 1] = convertJsonValueToJavaType(jsonArgs.get(i), methodParamTypes[i + 1]);
        }

        return convertedArgs;
    }

    /**
     * Convert a given JSON Object into the corresponding Java Object.
     * For primitive Java types and String, the value's string form is converted with the type's valueOf method.
     * If the JSON value is Json Array, it is further processed & the respective Java Array is generated.
     * If the JSON value is Json Object, a new instance of the specified java type class is created &
     * the corresponding fields are set with proper values using java reflection & the respective Java Object is generated.
     * To create a Json object, setters of that java type are used.
     *
     * @param jsonValue  The JSON Object passed as arguments.
     * @param targetType Java Class to convert the JSON value into.
     * @return Converted Java Object.
     */
    private Object convertJsonValueToJavaType(Object jsonValue, Class<?> targetType)
    {
        // Null values cannot be converted, so just return null.
        if (jsonValue == null || JSONObject.NULL.equals(jsonValue)) { return null; }

        // Array values need to be further parsed.
        if (targetType.isArray() && jsonValue instanceof JSONArray)
        {
            return convertJsonArrayToJavaTypes((JSONArray) jsonValue, targetType.getComponentType());
        }
        else if (jsonValue instanceof JSONObject)
        {
            if (LOG.isLoggable(Level.FINER))
            {
                LOG.finer(String.format("Creating new instance of \"%s\" for JSON object.", targetType.getName()));
            }

            // A null here means instantiation or a setter call failed. It is reported as an
            // unsupported type for this target type.
            Object instance = processJSONData(jsonValue, targetType);

            if (instance == null)
            {
                throw new HubInvocationException("Unsupported data type: " + targetType.getName());
            }

            return instance;
        }

        // The value's string form is parsed for the primitive types only. For example, 42 with an
        // int parameter becomes Integer.valueOf("42"), but a boxed Integer parameter matches no
        // branch and is rejected.
        Object output = processBasicPrimitiveTypes(jsonValue, targetType);

        if (output == null)
        {
            throw new HubInvocationException("Unsupported data type: " + targetType.getName());
        }

        return output;
    }

    private Object processJSONData(Object jsonValue, Class<?> targetType)
    {
        try
        {
            // The target class needs an accessible no-argument constructor. JSON keys that have no
            // matching setter are silently skipped.
            Object instance = targetType.newInstance();
            JSONObject jsonObject = (JSONObject) jsonValue;

            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); )
            {
                String prop = keys.next();
                Method setter = findSetterMethodForJsonProperty(prop, targetType);

                if (setter != null)
                {
                    // Nested values are converted recursively using the type of the setter's first
                    // parameter, so objects and arrays can be nested to any depth.
                    setter.invoke(instance,
                        convertJsonValueToJavaType(jsonObject.get(prop), setter.getParameterTypes()[0]));
                }
            }

            return instance;
        }
        catch (IllegalAccessException | InvocationTargetException | InstantiationException | HubInvocationException e)
        {
            // A failure in a nested conversion is caught here as well. It makes this whole object
            // null, which the caller reports as an unsupported type.
            LOG.log(Level.SEVERE, "Exception during storing the data in json", e);
            return null;
        }
    }

    private Object processBasicPrimitiveTypes(Object jsonValue, Class<?> targetType)
    {
        if (targetType.equals(short.class))
        {
            return Short.valueOf(jsonValue.toString());
        }
        else if (targetType.equals(int.class))
        {
            return Integer.valueOf(jsonValue.toString());
        }
        else if (targetType.equals(long.class))
        {
            return Long.valueOf(jsonValue.toString());
        }
        else if (targetType.equals(byte.class))
        {
            return Byte.valueOf(jsonValue.toString());
        }
        else if (targetType.equals(float.class))
        {
            return Float.valueOf(jsonValue.toString());
        }
        else if (targetType.equals(double.class))
        {
            return Double.valueOf(jsonValue.toString());
        }
        else if (targetType.equals(boolean.class))
        {
            // Boolean.valueOf yields true only for "true", ignoring case; any other text becomes
            // false.
            return Boolean.valueOf(jsonValue.toString());
        }
        else if (targetType.equals(String.class))
        {
            return jsonValue.toString();
        }

        return null;
    }

    // Capitalises only the first character, so "name" becomes "setName". An empty key throws on
    // charAt(0).
    private String getSetterNameForJsonProperty(String property)
    {
        StringBuilder sb = new StringBuilder("set");

        sb.append(Character.toUpperCase(property.charAt(0)));

        if (property.length() > 1)
        {
            sb.append(property.substring(1));
        }

        return sb.toString();
    }

    private Method findSetterMethodForJsonProperty(String property, Class<?> type)
    {
        String setter = getSetterNameForJsonProperty(property);

        // Returns the first public method with the setter name, whatever its parameter count.
        // Overloaded setters are resolved by the order getMethods lists them.
        for (Method method : type.getMethods())
        {
            if (method.getName().equals(setter) && isPublicMethod(method))
            {
                return method;
            }
        }

        return null;
    }

    private Object convertJsonArrayToJavaTypes(JSONArray jsonArray, Class<?> arrayElemType)
    {
        // The new array has the JSON array's length. Each element is converted with the component
        // type, so nested arrays recurse through convertJsonValueToJavaType; Array.set also fills
        // primitive arrays such as int[].
        Object array = Array.newInstance(arrayElemType, jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++)
        {
            Array.set(array, i, convertJsonValueToJavaType(jsonArray.get(i), arrayElemType));
        }

        return array;
    }

    //endregion
}
