/*
 * Turns a selected component into an ntpl template archive. The component is checked for views,
 * turned into an in-memory template, given linker and view properties, and turned into a template
 * again so its px files can be gathered. A template config is then reused or created and filled
 * with name, version, date, unique id and manifest values. Et* tags and module dependencies are
 * added next. Finally the config manifest, a BOG snippet, px files and images are zipped into
 * ~shared, with toasts and log entries reporting the outcome. No state is shared between calls
 * apart from the lexicon.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;

import com.honeywell.easytemplating.enums.BEasyTemplatingToastEnum;
import com.tridium.install.BDependency;
import com.tridium.install.BVersion;
import com.tridium.template.BPasswordBinding;
import com.tridium.template.BRelationInfo;
import com.tridium.template.BTemplateConfig;
import com.tridium.template.BTemplateState;
import com.tridium.template.UpgradeUtil;
import com.tridium.template.file.BNtplFile;
import com.tridium.template.file.DependencyUtil;
import com.tridium.template.file.PxFileRef;
import com.tridium.template.manifest.ManifestXMLWriter;
import com.tridium.template.manifest.TemplateManifest;
import com.tridium.template.ui.BTemplateOptions;
import com.tridium.template.ui.BTemplateView;
import com.tridium.template.ui.file.BWbDeployableNtplFile;
import com.tridium.template.ui.file.TmplUtil;
import com.tridium.util.CompUtil;
import com.tridium.util.ObjectUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.agent.BPxView;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.types.image.BImageFile;
import javax.baja.file.types.text.BPxFile;
import javax.baja.gx.BImage;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BMarker;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;
import javax.baja.util.Lexicon;

/**
 * This class's purpose is to host the logic that ultimately groups a given editor's graphic requirements
 * with the logic necessary to turn the supplied components into an ntpl file.
 */

public final class EasyTemplatingGenerationHelper
{

  /**
   * lexicon key reference
   */
  private static final Lexicon lex = Lexicon.make(EasyTemplatingGenerationHelper.class);

  /**
   * Private constructor; the class is used only through its static methods.
   */
  private EasyTemplatingGenerationHelper() {}

  /**
   * Only dynamic properties are scanned; the first one whose type is a px view makes the method
   * throw, naming the root's slot path.
   */
  private static void isRootHasView(BComponent root) throws IllegalArgumentException {
    final Property[] properties = root.getDynamicPropertiesArray();
    for (Property property : properties) {
      if(property.getType().is(BPxView.TYPE)) {
        throw new IllegalArgumentException("Please remove the view from "+root.getSlotPathOrd());
      }
    }
  }


  /**
   * @param rootComponent         The selected BComponent (from the context menu).
   * @param templateName          The user given name of the template. It is made unique if necessary.
   * @param neqlQuery             The NEQL query attached to the template relation
   * @param objectPxOrd           The view in the root component that is being template
   * @param popupPxOrd            The view in the popup that is being template
   */
  public static void generateTemplate(BComponent rootComponent, String templateName, String neqlQuery, BOrd objectPxOrd, BOrd popupPxOrd) throws IllegalArgumentException, EasyTemplatingBuilderException {
    // Runs before any template is built, so a root that already carries a view stops the whole
    // generation with an IllegalArgumentException.
    isRootHasView(rootComponent);
    // A null result means makeMemoryBasedTemplateFile has already toasted and logged the failure,
    // so returning quietly is enough.
    BWbDeployableNtplFile templateFileNoViews = makeMemoryBasedTemplateFile(rootComponent);
    if (null == templateFileNoViews)
    {
      return;
    }
    // The in-memory template's base component receives the linker and view properties below. Its
    // parent is captured here and later passed as the root that makeTemplateFile encodes into
    // template.bog.
    BComponent templateComponent = templateFileNoViews.getBaseComponent();
    BComponent templateComponentParent = templateComponent.getParent().asComponent();
    // This is where the views are added to the template's root component

    //For each root and popup add an ET Linker to support page navigation
    EasyTemplatingUtils.addLinkerToComponent(templateComponent);

    //Add a property that shows the main view in the properties view
    EasyTemplatingUtils.addDynamicViewToTheComponent(templateComponent, objectPxOrd, "MainView");

    // A null popup ord means there is no popup, so only MainView is added.
    if (!popupPxOrd.isNull())
    {
      // Add a property that shows the popup view in the properties view
      EasyTemplatingUtils.addDynamicViewToTheComponent(templateComponent, popupPxOrd, "PopupView");
    }

    // Make the template file again, now from the component that holds the views
    BWbDeployableNtplFile templateFile = makeMemoryBasedTemplateFile(templateComponent);
    // Same null contract as the first pass: the failure is already reported.
    if (null == templateFile)
    {
      return;
    }
    TemplateManifest manifest = templateFile.getTemplateManifest();
    // The px refs of the first-pass template (the component without its views) are later merged
    // with the second pass's by buildMemoryPxFileArray.
    List<PxFileRef> memoryBasedPxFiles = new ArrayList<>(Arrays.asList(templateFileNoViews.getPxFiles()));
    // Returns the existing templateConfig child, or adds a new one that carries the ntplCreation
    // facet removed further down.
    BTemplateConfig templateConfig = ensureTemplateConfigFromComponent(templateComponent);
    //decide if we are creating a new ntpl file or modifying an existing one
    if (manifest.newCreation)
    {
      // A new template gets a unique name, a fresh id, a relation and a signature.
      // processNewTemplate may return a name other than the one passed in.
      templateName = processNewTemplate(manifest, templateConfig, templateComponent, templateName, neqlQuery);
    }
    else
    {
      // For an existing template the name stored in the config replaces the templateName argument.
      templateName = templateConfig.getTemplateName();
      //Make sure all vital properties are set to something
      if (manifest.title.isEmpty())
      {
        manifest.title = templateName;
      }
      // A default UUID means the config never received an id. A fresh one is made and copied into
      // the manifest so both hold the same value.
      if (templateConfig.getUID().equals(BUuid.DEFAULT))
      {
        templateConfig.setUID(BUuid.make());
        manifest.uID = templateConfig.getUID();
      }
    }


    // Remove the ntplCreation facets so that additional templates can be created from this component
    Property templateConfigProperty = templateConfig.getPropertyInParent();
    BFacets facets = templateComponent.getSlotFacets(templateConfigProperty);
    // makeRemove returns the facets without the ntplCreation key, and setFacets replaces the
    // slot's facets with that result.
    templateComponent.setFacets(templateConfigProperty, BFacets.makeRemove(facets, "ntplCreation"));

    templateConfig.setTemplateName(templateName);
    // For a new template the manifest version is "1.0", so the config version carries that string
    // plus the running baja version.
    templateConfig.setVersion(makeVersionFromManifest(manifest));
    templateConfig.setVersionDate(BAbsTime.now());

    // Keeps the in-memory manifest's uID equal to the config's, whichever branch ran above.
    if (!templateConfig.getUID().equals(manifest.uID))
    {
      manifest.uID = templateConfig.getUID();
    }

    // This is the config's own manifest, the one later written as template-manifest.xml, and it is
    // distinct from the in-memory file's manifest. The copy below brings resources, version,
    // signature and title into it.
    TemplateManifest targetManifest = templateConfig.getManifest();
    setTargetManifestPropsFromFile(targetManifest, templateFile);
    // Must follow the copy so the Et* tags get the current title and version.
    ensureTemplateComponentProps(templateComponent, targetManifest, templateFile);

    // The array is sized as the template file's px count plus the size of the list captured
    // earlier.
    int pxFileRefsLenght = templateFile.getPxFiles().length + memoryBasedPxFiles.size();

    PxFileRef[] allPxFiles = new PxFileRef[pxFileRefsLenght];

    buildMemoryPxFileArray(templateFile, allPxFiles, memoryBasedPxFiles);


    // Dependencies must be in the config manifest before createNewTemplateFile writes it into the
    // archive.
    addModuleDependenciesToManifest(targetManifest, templateComponent, allPxFiles);

    // Writes the archive and reports success or an I/O failure itself through a toast.
    createNewTemplateFile(templateName, templateComponentParent, templateConfig, templateFile, allPxFiles);

  }

  /**
   * Resolves the shared template directory and returns it, or null if it can't be resolved.
   */
  public static BDirectory getTemplateDirectory()
  {
    BDirectory tplDirectory = null;
    try
    {
      // Any failure, including a result that is not a directory, is logged, and null is returned.
      tplDirectory = (BDirectory) getTemplateDirectoryOrd().resolve().get();
    }
    catch (Exception e)
    {
      EasyTemplatingLogger.error(e.getLocalizedMessage(), e);
    }
    return tplDirectory;
  }

  public static BOrd getTemplateDirectoryOrd()
  {
    // Points at the shared file space. It is resolved here only so a failure gets logged; the ord
    // is returned either way, and callers resolve it again.
    String ordStr = "local:|file:~shared";
    BOrd tplOrd = BOrd.make(ordStr);
    try
    {
      tplOrd.resolve();
    }
    catch (UnresolvedException ue)
    {
      EasyTemplatingLogger.error(String.format("Error resolving ord string: %s", ordStr), ue);
    }
    return tplOrd;
  }


  /**
   * Appends the template file's px refs to the list, then copies the list into allPxFiles. Per
   * List.toArray, if the array is longer than the list, the slot just after the last element is
   * set to null.
   */
  private static void buildMemoryPxFileArray(BWbDeployableNtplFile templateFile, PxFileRef[] allPxFiles, List<PxFileRef> memoryBasedPxFiles)
  {
    //Load up the in-memory array with all of the pieces that it will be composed of
    PxFileRef[] templatePxFiles = templateFile.getPxFiles();
    for (int i = 0; i < templateFile.getPxFiles().length; i++)
    {
      memoryBasedPxFiles.add(templatePxFiles[i]);
    }
    memoryBasedPxFiles.toArray(allPxFiles);
  }

  /**
   * Returns null on any exception, after a warning toast naming the component by its unescaped
   * name and a severe log entry; callers treat null as "stop".
   */
  private static BWbDeployableNtplFile makeMemoryBasedTemplateFile(BComponent rootComponent)
  {
    BWbDeployableNtplFile templateFile = null;
    try
    {
      templateFile = (BWbDeployableNtplFile) TmplUtil.createInMemoryNtpl(rootComponent);
    }
    catch (Exception e)
    {
      BEasyTemplatingToast.raise(
              null,
              BImage.make("module://icons/x16/warning.png"),
              BString.make(lex.getText("EasyTemplate.Create.InMemory.Template.File")),
              BString.make(lex.getText("EasyTemplate.Component.Name", new Object[]{SlotPath.unescape(rootComponent.getName())})),
              BInteger.make(EasyTemplatingConst.ET_TOAST_LONG_TIMEOUT),
              BEasyTemplatingToastEnum.make(BEasyTemplatingToastEnum.ERROR));
      EasyTemplatingLogger.error("Could not create in-memory template file", e);
    }
    return templateFile;
  }

  /**
   * @param targetManifest  Pass in a manifest - it will be modified in place
   * @param ntplFile        The ntpl file that will be used as a source
   */
  private static void setTargetManifestPropsFromFile(TemplateManifest targetManifest, BNtplFile ntplFile)
  {
    // The file manifest is read before the null check, so ntplFile itself must not be null.
    TemplateManifest fileManifest = ntplFile.getTemplateManifest();

    if (null == targetManifest || null == fileManifest)
    {
      //nothing to do
      return;
    }
    targetManifest.resources = fileManifest.resources;
    targetManifest.version = fileManifest.version;
    targetManifest.bogSignature = fileManifest.bogSignature;
    targetManifest.title = fileManifest.title;
    // buildVersion is the vendor version, for the rt profile, of the module holding BTemplateView,
    // not a value taken from the template.
    targetManifest.buildVersion = Sys.getModuleForClass(BTemplateView.class).getVendorVersion(RuntimeProfile.rt).toString();
  }//end setTargetManifestPropsFromFile

  private static BTemplateConfig ensureTemplateConfigFromComponent(BComponent aComponent)
  {
    BTemplateConfig templateConfig = null;
    // The lookup is by the fixed slot name "templateConfig". The cast in the else branch assumes
    // an existing slot of that name holds a BTemplateConfig.
    Property templateConfigProperty = aComponent.getProperty("templateConfig");
    if (templateConfigProperty == null)
    {
      templateConfig = new BTemplateConfig();
      // Added with flags 0 and the ntplCreation facet set to true.
      aComponent.add("templateConfig", templateConfig, 0, BFacets.make("ntplCreation", true), null);
    }
    else
    {
      templateConfig = (BTemplateConfig) aComponent.get(templateConfigProperty);
    }
    return templateConfig;
  }

  /**
   * Adds (or sets values for) special Et* properties on the template component.
   *
   * @param templateComponent the component to modify
   * @param targetManifest    the manifest the values are taken from
   * @param ntplFile          the ntpl file where the source info came from
   */
  private static void ensureTemplateComponentProps(BComponent templateComponent, TemplateManifest targetManifest, BNtplFile ntplFile)
  {
    // Every tag is written with the same flag value. All values except the root marker are strings
    // taken from the target manifest or the file name.
    CompUtil.setOrAdd(templateComponent, EasyTemplatingConst.ET_ROOT_TAG_NAME, BMarker.MARKER, EasyTemplatingConst.ET_READONLY_HIDDEN_META, null, null);
    CompUtil.setOrAdd(templateComponent, EasyTemplatingConst.ET_NTPL_FILE_TAG_NAME, BString.make(ntplFile.getFileName()), EasyTemplatingConst.ET_READONLY_HIDDEN_META, null, null);
    CompUtil.setOrAdd(templateComponent, EasyTemplatingConst.ET_VENDOR_TAG_NAME, BString.make(targetManifest.vendor), EasyTemplatingConst.ET_READONLY_HIDDEN_META, null, null);
    CompUtil.setOrAdd(templateComponent, EasyTemplatingConst.ET_TITLE_TAG_NAME, BString.make(targetManifest.title), EasyTemplatingConst.ET_READONLY_HIDDEN_META, null, null);
    CompUtil.setOrAdd(templateComponent, EasyTemplatingConst.ET_VERSION_TAG_NAME, BString.make(targetManifest.version), EasyTemplatingConst.ET_READONLY_HIDDEN_META, null, null);
    CompUtil.setOrAdd(templateComponent, EasyTemplatingConst.ET_INFO_TAG_NAME, BString.make(targetManifest.description), EasyTemplatingConst.ET_READONLY_HIDDEN_META, null, null);
    // The uID is stored as its string form, so targetManifest.uID must be non-null here.
    CompUtil.setOrAdd(templateComponent, EasyTemplatingConst.ET_UID_TAG_NAME, BString.make(targetManifest.uID.toString()), EasyTemplatingConst.ET_READONLY_HIDDEN_META, null, null);

  }//end ensureTemplateComponentProps

  private static BVersion makeVersionFromManifest(TemplateManifest templateManifest)
  {
    // The version string comes straight from the manifest and is paired with a fixed vendor name;
    // the running baja version is recorded alongside.
    BVersion version = new BVersion("Tridium", templateManifest.version);
    version.setBajaVersionString(Sys.getBajaVersion().toString());
    return version;
  }

  /**
   * This will add all module dependencies for the component and any PX file referenced.
   */
  private static void addModuleDependenciesToManifest(TemplateManifest templateManifest, BComponent rootComponent, PxFileRef[] pxFileRefs)
  {
    EasyTemplatingLogger.info("Adding module dependencies to template config manifest...");
    // Both collectors fill one table, so a key reported by both ends up once. Both honour the
    // minor-version option from BTemplateOptions.
    Hashtable<String, BDependency> hashtable = new Hashtable<>();
    DependencyUtil.getBogComponentDependencies(rootComponent, hashtable, BTemplateOptions.get().getUseMinorVersionOnDeployment());
    DependencyUtil.getTemplatePxDependencies(pxFileRefs, hashtable, BTemplateOptions.get().getUseMinorVersionOnDeployment());
    // The array is sized to the table, so toArray fills it in place.
    BDependency[] dependencies = new BDependency[hashtable.size()];
    templateManifest.addDependencies(hashtable.values().toArray(dependencies));
  }

  private static String processNewTemplate(TemplateManifest manifest, BTemplateConfig templateConfig, BComponent templateComp, String templateName, String neql)
  {
    // Uniqueness is checked against file base names in ~shared via NameContainerImpl.
    BDirectory templates = getTemplateDirectory();
    templateName = getUniqueName(templateName, templates);
    manifest.title = templateName;
    // A new template always starts with fixed vendor and version values.
    manifest.vendor = "Honeywell";
    manifest.version = "1.0";


    BPasswordBinding[] passwordBindings = templateConfig.getPasswordBindings();
    // The loop walks the array returned by getPasswordBindings, so removing a binding from the
    // config does not disturb the iteration. Only dynamic bindings are removed.
    for (BPasswordBinding binding : passwordBindings)
    {
      if (binding.getIsDynamic())
      {
        // Remove dynamic passwords
        templateConfig.remove(binding);
      }
    }

    // Initialize manifest property
    manifest.state = BTemplateState.DEFAULT;
    // The same fresh UUID goes to both the manifest and the config.
    manifest.uID = BUuid.make();
    templateConfig.setUID(manifest.uID);
    // Add the relation info that ties the template to the NEQL query
    templateConfig.add("relate?", BRelationInfo.make(
            true,
            EasyTemplatingConst.TEMPLATE_RELATION.toString(),
            SlotPath.unescape(neql),
            "",
            ""), 5, null);

    // Calculate the tree signature
    long signature = UpgradeUtil.getTemplateSignature(templateComp);
    // Computed after the password removals and the relation are applied to the component's config,
    // so the signature reflects that tree. It is stored as hex; for example, 255 becomes "ff".
    manifest.bogSignature = Long.toHexString(signature);
    return templateName;
  }


  /**
   * This will create a new template in the folder
   *
   * @param templateName  The name of the component to namespace the resources
   * @param root          The root component of the template
   * @param config        The template config
   * @param ntplFile      In-memory templateFile
   * @param memoryPxFiles List of bpx files that where pulled from extracing a template file
   */
  private static void createNewTemplateFile(String templateName, BComponent root, BTemplateConfig config, BNtplFile ntplFile, PxFileRef[] memoryPxFiles)
  {
    try
    {

      // With isNew true the output is always ~shared/<templateName>.ntpl, not ntplFile's own path.
      // The image is null, so no image.png is written. Exceptions other than IOException propagate
      // to the caller.
      makeTemplateFile(templateName,
              root,
              config,
              null,
              ntplFile,
              true,
              memoryPxFiles);
      // The success toast is raised only after makeTemplateFile returns without throwing.
      BEasyTemplatingToast
              .raise(null, BImage.make("module://icons/x16/check.png"), BString.make("Template successfully created"), BString.make(templateName + ".ntpl"), null, BEasyTemplatingToastEnum.make(BEasyTemplatingToastEnum.SUCCESS));
    }
    catch (IOException ioe)
    {
      EasyTemplatingLogger.error("I/O error when creating template file", ioe);
      BEasyTemplatingToast.raise(null, BImage.make("module://icons/x16/warning.png"), BString.make("I/O error when creating template file"), BString.make(templateName), BInteger.make(EasyTemplatingConst.ET_TOAST_LONG_TIMEOUT), BEasyTemplatingToastEnum.make(BEasyTemplatingToastEnum.ERROR));
    }
  }

  /**
   * Writes the manifest, the BOG snippet and the px resources into an ntpl zip file.
   *
   * @param templateName  the name of the component to namespace the resources
   * @param root          the root component of the template
   * @param config        the template config
   * @param image         the image to use for the template
   */
  private static void makeTemplateFile(String templateName, BComponent root, BTemplateConfig config, BImageFile image, BNtplFile templateFile, boolean isNew, PxFileRef[] memoryPxFiles) throws IOException
  {
    BImageFile[] pxImages = null;
    PxFileRef[] pxFiles = null;

    Object outFile = null;
    String outFilename = null;

    if (templateFile != null)
    {
      // Px images come from the template file, while the px refs come from the merged array, not
      // from templateFile.
      pxImages = templateFile.getPxImageFiles();
      pxFiles = memoryPxFiles;
      outFile = templateFile;
      outFilename = templateFile.getFilePath().toString();
    }

    if (isNew)
    {
      // For example, templateName "Ahu" gives "~shared/Ahu.ntpl", overriding any path taken from
      // templateFile.
      outFilename = String.format("%s/%s.ntpl", "~shared", templateName);
      FilePath path = new FilePath(outFilename);
      outFile = BFileSystem.INSTANCE.makeFile(path);
    }

    // Only a null templateFile combined with isNew false leaves nothing to write.
    if (outFile == null)
    {
      return;
    }
    // The try-with-resources closes the zip stream, which finishes the archive before the success
    // log line. Entries are written in order: manifest, template.bog, px files, image, images.
    try (ZipOutputStream zout = new ZipOutputStream(((BIFile) outFile).getOutputStream()))
    {
      // Write the resources
      {

        // Write out the manifest
        {
          ZipEntry zman = new ZipEntry("template-manifest.xml");
          zman.setComment("Template Manifest");
          zout.putNextEntry(zman);
          // The config manifest that generateTemplate filled beforehand is written, not the
          // in-memory file's manifest.
          TemplateManifest manifest = config.getManifest();
          ManifestXMLWriter manifestWriter = new ManifestXMLWriter(zout);
          manifestWriter.encode(manifest);
          zout.closeEntry();
        }// end write out manifest

        // Write out the BOG snippet
        {
          ZipEntry zbog = new ZipEntry("template.bog");
          zbog.setComment("BOG snippet");
          zout.putNextEntry(zbog);
          ValueDocEncoder encoder = new ValueDocEncoder(zout);
          // Encodes root and its subtree as the BOG snippet.
          encoder.encodeDocument(root);
          zout.closeEntry();
        }// end write out BOG snippet

        zipPxResources(zout, image, pxFiles, pxImages, templateName);
      }// end write the resources

    }
    EasyTemplatingLogger.info(String.format("Template successfully created: %s", outFilename));
  }//end makeTemplateFile


  /**
   * @param templateName the template's name
   */
  private static void zipPxResources(ZipOutputStream zout, BImageFile image, PxFileRef[] pxFiles, BImageFile[] pxImages, String templateName) throws IOException
  {
    // hm records the first ref seen for each px name. It is cleared before the images section and
    // reused there to skip repeated image names.
    HashMap<String, Object> hm = new HashMap<>();

    // Write out the px
    if (pxFiles != null)
    {
      for (int i = 0; i < pxFiles.length; i++)
      {
        String name = pxFiles[i].getPxName();
        if (hm.putIfAbsent(name, pxFiles[i]) != null)
        {
          continue;
        }

        BPxFile pxFile = pxFiles[i].getPxFile();
        try
        {
          // Rewrites the popup binding in each px using the lowercased template name and the
          // px/deploy base. A failure is logged at info level, and the px is still zipped.
          EasyTemplatingUtils.addPopupBindingToObject(
                  templateName.toLowerCase(Locale.ENGLISH),
                  pxFile.getOrdInSpace(),
                  "file:^px/deploy/"
          );
        }
        catch (Exception e)
        {
          EasyTemplatingLogger.infoWithException("Error modifying the popup px relative ord", e);
        }

        try (InputStream in = pxFile.getInputStream())
        {
          ZipEntry fileEntry = new ZipEntry("px/" + name);
          // Entries keep each file's last-modified time.
          fileEntry.setTime(pxFile.getLastModified().getMillis());
          zout.putNextEntry(fileEntry);
          FileUtil.pipe(in, zout);
          zout.closeEntry();
        }
      }
    }// end write the px

    if (image != null)
    {
      InputStream in = image.getInputStream();

      ZipEntry fileEntry = new ZipEntry("image.png");
      fileEntry.setTime(image.getLastModified().getMillis());
      zout.putNextEntry(fileEntry);
      FileUtil.pipe(in, zout);
      zout.closeEntry();
    }

    // Write out the pxImages
    if (pxImages != null)
    {

      // Cleared so image names are not compared with px names.
      hm.clear();
      for (int i = 0; i < pxImages.length; i++)
      {
        // Null image entries are skipped.
        if (pxImages[i] != null)
        {
          String name = pxImages[i].getFileName();
          zipPxImage(hm, name, pxImages[i], zout);
        }
      }
    }// end write the pxImages
  }

  /**
   * The first image of each name is stored under "images/"; later images with the same name are
   * skipped.
   */
  private static void zipPxImage(HashMap hm, String name, BImageFile pxImage, ZipOutputStream zout) throws IOException
  {
    // Each image name is written only once
    if (hm.get(name) == null)
    {
      hm.put(name, pxImage);
      try (InputStream in = pxImage.getInputStream())
      {
        ZipEntry fileEntry = new ZipEntry("images/" + name);
        fileEntry.setTime(pxImage.getLastModified().getMillis());
        zout.putNextEntry(fileEntry);
        FileUtil.pipe(in, zout);
        zout.closeEntry();
      }
    }
  }

  private static String getUniqueName(String templateName, BDirectory dir) {
    // NameContainerImpl reports which names are taken, so generation avoids base names already
    // present in the directory.
    return ObjectUtil.generateUniqueName(templateName, new NameContainerImpl(dir));
  }

  public static class NameContainerImpl implements ObjectUtil.NameContainer
  {

    /**
     * Must be non-null before contains runs, since it is iterated directly.
     */
    private BDirectory dir;

    NameContainerImpl(BDirectory dir)
    {
      this.dir = dir;
    }

    /**
     * Compares name with each file's base name, cut at the last dot. For example, "Ahu.ntpl" gives
     * "Ahu". For ".cfg" the dot is at index 0, so the whole name is kept. Files of any extension
     * count, so "Ahu.bog" also blocks "Ahu". The comparison is case-sensitive.
     */
    public boolean contains(String name) {
      for (BIFile f : dir.listFiles()) {
        String fnWithExt = f.getFileName();
        int dot = fnWithExt.lastIndexOf('.');
        //if "dot" is not found, the entire file name is used
        String fn = fnWithExt.substring(0, dot > 0 ? dot : fnWithExt.length());
        if (fn.equals(name)) {
          return true;
        }
      }
      return false;
    }
  }


}
