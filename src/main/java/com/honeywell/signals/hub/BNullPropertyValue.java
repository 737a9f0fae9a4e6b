/*
 * Singleton simple value that stands for a null property value. Its binary form is a single int 0
 * and its string form is "null". Decoding accepts only those two forms and always returns the
 * shared NULL instance. isNull always reports true.
 */
package com.honeywell.signals.hub;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Special simple for representing null property values.
 */
@NiagaraType
public final class BNullPropertyValue extends BSimple
{
    private static final String ENCODED = "null";
    public static final BNullPropertyValue NULL = new BNullPropertyValue();
    public static final BNullPropertyValue DEFAULT = BNullPropertyValue.NULL;

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BNullPropertyValue.class);

    @Override
    public void encode(DataOutput dataOutput) throws IOException { dataOutput.writeInt(0); }

    @Override
    public BObject decode(DataInput dataInput) throws IOException
    {
        int v = dataInput.readInt();

        if (v == 0)
        {
            return NULL;
        }

        // Any int other than 0 is rejected, so a stream holding a different value cannot decode to
        // this type.
        throw new IOException(String.format("Unexpected value %d in input", v));
    }

    @Override
    public String encodeToString() throws IOException { return ENCODED; }

    @SuppressWarnings("UnnecessaryUnicodeEscape")
    @Override
    public BObject decodeFromString(String s) throws IOException
    {
        // Only the exact, case-sensitive text "null" decodes.
        if (ENCODED.equals(s))
        {
            return NULL;
        }

        throw new IOException(String.format("Unexpected decoded value %s", s));
    }

    @Override
    public boolean isNull() { return true; }

    @Override
    public String toString(Context cx) { return ENCODED; }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o)
    {
        // Equality is deliberately broad: a Java null, or any BObject whose isNull is true,
        // compares equal to this value.
        if (o == null) { return true; }
        if (o instanceof BObject) { return ((BObject) o).isNull(); }

        return false;
    }

    @Override
    public int hashCode() { return toString().hashCode(); }
}
