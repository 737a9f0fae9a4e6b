/*
 * Registers the module's JavaScript build and picks its one file when the class loads: the
 * unminified widget script in dev mode, otherwise the minified bundle. An optional properties
 * resource sets the mode, and resolveJsFiles runs once while INSTANCE is created, so changing the
 * mode needs a reload of this class.
 */
package com.honeywell.galileo.point.data.manager.ux;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public class BEasyDatabaseManagerJsBuild extends BJsBuild{

    private BEasyDatabaseManagerJsBuild(String moduleName, BOrd[] ords) {
        super(moduleName, ords);
    }

    /**
     * Reads rc/easyDatabaseManager-mode.properties from the classpath; if it is absent or cannot
     * be read, props stays empty and dev falls back to false.
     */
    private static BOrd[] resolveJsFiles() {
        Properties props = new Properties();
    
        try(InputStream in = BEasyDatabaseManagerJsBuild.class.getClassLoader()
            .getResourceAsStream("rc/easyDatabaseManager-mode.properties")) {
            if (in != null) props.load(in); // file optional
            }catch(IOException ignored){}

        // For example, dev=true or dev=TRUE selects EasyDatabaseManagerWidget.js; dev=yes, an
        // empty value or no key selects the built .min.js bundle.
        boolean dev = Boolean.parseBoolean(
            props.getProperty("dev", "false")
            );
        if(dev){
            return new BOrd[] {
                BOrd.make("module://easyDatabaseManager/rc/EasyDatabaseManagerWidget.js"),
            };
        }else{
            return new BOrd[] {
                BOrd.make("module://easyDatabaseManager/rc/easyDatabaseManager.built.min.js"),
            };
        }
    }

    public static final BEasyDatabaseManagerJsBuild INSTANCE = new BEasyDatabaseManagerJsBuild(
            "easyDatabaseManager",
            resolveJsFiles()
    );

    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BEasyDatabaseManagerJsBuild.class);
}
