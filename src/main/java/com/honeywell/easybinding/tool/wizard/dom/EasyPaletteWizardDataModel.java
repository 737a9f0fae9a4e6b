/*
 * Mutable holder for everything the EasyPalette wizard collects and produces. One instance is
 * shared by the wizard model, its screens, the button handler and the cleaner. String fields start
 * empty and the flags start as a new widget with no successes, so on a fresh model Next stays off
 * on steps 3 and 4 until the screens fill it. No checks happen here; callers test values when they
 * read them.
 */
package com.honeywell.easybinding.tool.wizard.dom;

/**
 * This class is used to store data across the screen
 * 
 */
public class EasyPaletteWizardDataModel {

    /**
     * Module Name
     */
    private String moduleName = "";

    /**
     * Module Description
     */
    private String moduleDescription = "";

    /**
     * Widget Directory Path
     */
    private String widgetDirectoryPath = "";

    /**
     * Flag to determine if the widget is new
     */
    private boolean isNewWidget = true;

    /**
     * Flag to determine if widget folder structure is valid
     */
    private boolean widgetReadSuccess = false;

    /**
     * Flag to determine if jar was successfully created
     */
    private boolean jarCreationSuccess = false;

    /**
     * Determine if the widget is zip file
     */
    private boolean isZipFile = false;

    /**
     * Widget root path
     */
    private String widgetRootPath = "";

    /**
     * Jar path
     */
    private String jarPath = "";

    /**
     * Extracted directory path
     */
    private String extractedDirectoryPath = "";

    /**
     * This method returns the module name of the widget
     * 
     * @return module name
     */
    public String getModuleName() {
        // Step 3's Next is enabled only when this is non-null and not blank; execute also uses it
        // as the key to look up a stored description.
        return moduleName;
    }

    /**
     * This method sets the module name of the widget
     * 
     * @param moduleName module name
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * This method returns the module description
     * 
     * @return module description
     */
    public String getModuleDescription() {
        return moduleDescription;
    }

    /**
     * This method sets the module description
     * 
     * @param moduleDescription module description
     */
    public void setModuleDescription(String moduleDescription) {
        // EasyPaletteWizardMain.execute overwrites this only for an existing widget whose
        // description is blank.
        this.moduleDescription = moduleDescription;
    }

    /**
     * This method returns the widget directory path
     * 
     * @return widget directory path
     */
    public String getWidgetDirectoryPath() {
        // Step 2's Next is enabled only when Utils.isFileExists reports this path as existing.
        return widgetDirectoryPath;
    }

    /**
     * This method sets the widget directory path
     * 
     * @param widgetDirectoryPath widget directory path
     */
    public void setWidgetDirectoryPath(String widgetDirectoryPath) {
        this.widgetDirectoryPath = widgetDirectoryPath;
    }

    /**
     * This method returns the widget type
     * 
     * @return true if new widget and false if existing widget
     */
    public boolean isNewWidget() {
        // Defaults to true, so execute skips the description lookup until something sets it to
        // false.
        return isNewWidget;
    }

    /**
     * This method sets the widget type either as new or existing
     * 
     * @param newWidget true if new widget and false if existing widget
     */
    public void setNewWidget(boolean newWidget) {
        this.isNewWidget = newWidget;
    }

    /**
     * This method returns if the widget structure validation is success
     * 
     * @return true if widget is valid
     */
    public boolean isWidgetReadSuccess() {
        // Step 4's Next is enabled only while this is true, and it starts false.
        return widgetReadSuccess;
    }

    /**
     * This method sets if the widget structure validation is success
     * 
     * @param widgetReadSuccess true if widget is successfully validated else false
     */
    public void setWidgetReadSuccess(boolean widgetReadSuccess) {
        this.widgetReadSuccess = widgetReadSuccess;
    }

    /**
     * This method returns if the jar is successfully created
     * 
     * @return true if jar creation is success
     */
    public boolean isJarCreationSuccess() {
        // On step 5 this decides the buttons: true enables Finish and disables Cancel, and false
        // does the reverse.
        return jarCreationSuccess;
    }

    /**
     * This method sets if the jar is successfully created
     * 
     * @param jarCreationSuccess true if jar is created else false
     */
    public void setJarCreationSuccess(boolean jarCreationSuccess) {
        // This must be set before the step 5 screen is built, because refreshButtons reads it
        // right after that screen is installed.
        this.jarCreationSuccess = jarCreationSuccess;
    }

    /**
     * This method returns true if the widget has zip file
     * 
     * @return true if widget has zip
     */
    public boolean isZipFile() {
        return isZipFile;
    }

    /**
     * This method sets if the widget has zip file
     * 
     * @param zipFile true if widget has zip else false
     */
    public void setZipFile(boolean zipFile) {
        this.isZipFile = zipFile;
    }

    /**
     * This method returns the widget root path
     * 
     * @return widget root path
     */
    public String getWidgetRootPath() {
        return widgetRootPath;
    }

    /**
     * This method sets the widget root path
     * 
     * @param widgetRootPath widget root path
     */
    public void setWidgetRootPath(String widgetRootPath) {
        this.widgetRootPath = widgetRootPath;
    }

    /**
     * This method returns the jar path
     * 
     * @return jar path
     */
    public String getJarPath() {
        return jarPath;
    }

    /**
     * This method sets the jar path
     * 
     * @param jarPath jar path
     */
    public void setJarPath(String jarPath) {
        this.jarPath = jarPath;
    }

    /**
     * This method returns the extracted directory path
     * 
     * @return extracted directory path
     */
    public String getExtractedDirectoryPath() {
        return extractedDirectoryPath;
    }

    /**
     * This method sets the extracted directory path
     * 
     * @param extractedDirectoryPath extracted directory path
     */
    public void setExtractedDirectoryPath(String extractedDirectoryPath) {
        this.extractedDirectoryPath = extractedDirectoryPath;
    }

}
