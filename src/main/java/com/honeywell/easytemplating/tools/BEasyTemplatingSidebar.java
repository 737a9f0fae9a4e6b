/*
 * Shows Easy Templating libraries from the user home's EasyTemplates folder in a Workbench
 * sidebar: a drop-down of simple and complex object libraries, and a nav tree of the selected
 * library's templates that a search field can filter. On every render the library's directory tree
 * is rebuilt into a BFolder of px includes and written to a palette file, and that palette becomes
 * the tree's root. Commands export a library as a zip that is then renamed to a backup file,
 * import such a backup into a new `_lib` directory, and sync the library version. The tree's
 * delete and rename act on the template directories on disk, and a simple object rename also
 * rewrites ords inside complex object files. The saved properties (last library, object type,
 * selected index) and the field selectedIndex are shared by all paths; the item icon at
 * selectedIndex decides whether the library is simple or complex, and render relies on the pane
 * layout that init builds.
 */
package com.honeywell.easytemplating.tools;

import com.honeywell.easytemplating.bindings.BEasyTemplatingBinding;
import com.honeywell.easytemplating.complex.BEasyTemplateComplexBinding;
import com.honeywell.easytemplating.enums.BEasyTemplatingToastEnum;
import com.honeywell.easytemplating.logger.EasyTemplatingBindingException;
import com.honeywell.easytemplating.logger.EasyTemplatingLibraryEventsException;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.logger.EasyTemplatingVersioningException;
import com.honeywell.easytemplating.simpleobject.BEtLibrary;
import com.honeywell.easytemplating.util.BEasyTemplatingDialog;
import com.honeywell.easytemplating.util.EasyTemplateUtil;
import com.honeywell.easytemplating.util.EasyTemplatingConst;
import com.honeywell.easytemplating.util.EasyTemplatingProperties;
import com.honeywell.easytemplating.util.EasyTemplatingSimpleObjectUtils;
import com.honeywell.easytemplating.util.EasyTemplatingUtils;
import com.honeywell.easytemplating.util.EasyTemplatingVersioning;
import com.honeywell.easytemplating.util.EasyTemplatingWBConst;
import com.honeywell.easytemplating.widgets.BEasySearchTextField;
import com.tridium.file.types.bog.BPaletteFile;
import com.tridium.ui.theme.custom.nss.StyleUtils;
import com.tridium.workbench.shell.WbMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.space.Mark;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.bookmark.BBookmark;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListController;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BTreePane;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.nav.tree.BNavTree;
import javax.baja.workbench.nav.tree.DefaultNavTreeModel;
import javax.baja.workbench.nav.tree.NavTreeNode;
import javax.baja.workbench.sidebar.BWbSideBar;

@NiagaraType
public class BEasyTemplatingSidebar extends BWbSideBar {

	/**
	 * Source of every user-visible string; keys are looked up at display time, so a missing key
	 * shows up only when its dialog appears.
	 */
	public static final Lexicon lex = Lexicon.make( BEasyTemplatingSidebar.class );
	/**
	 * Used only for FINER-level logging in import and rename; most other paths log through
	 * EasyTemplatingLogger.
	 */
	private static final java.util.logging.Logger LOGGER = Logger.getLogger( "EasyTemplate" );

	private static final String EASY_TEMPLATE_EXPORT_ERROR = "EasyTemplate.Export.Error";
	private static final String OBJECT_PNG = "objects.png";

	/**
	 * Fallback width and height for a template include when no view size can be read from its px
	 * file.
	 */
	private static final double VIEW_SIZE = 120.0;

	private static final int GRID_COLS_2 = 2;
	private static final double PAD_5 = 5.0;

	/**
	 * Root that delete and rename use to build OS paths; it is computed once, when the class
	 * loads.
	 */
	private static final String PREFIX = Sys.getNiagaraUserHome() + File.separator + "EasyTemplates";
	private static BImage exportIcon = BImage.make( "module://icons|module://icons/x16/upload.png" );
	private static BImage importIcon = BImage.make( "module://icons|module://icons/x16/download.png" );
	private static BImage syncIcon = BImage.make( "module://icons|module://icons/x16/sync.png" );
	/**
	 * Used for the top, left and right padding around the library drop-down; the bottom uses
	 * PAD_5.
	 */
	public static final Double ET_DROP_PADDING = 0.0;
	private static final double SEARCH_PADDING = 0;
	private static final double SEARCH_MARGIN_TOP_BOTTOM = 0;
	private static final double SEARCH_MARGIN_LEFT_RIGHT = 5;
	private static final double SEARCH_TEXT_INSETS_TOP = 4;
	private static final double SEARCH_TEXT_INSETS_RIGHT = 5;
	private static final double SEARCH_TEXT_INSETS_BOTTOM = 4;
	private static final double SEARCH_TEXT_INSETS_LEFT = 25;
	
	/**
	 * Item icons mark each library as simple or complex, and isComplexObject reads them back, so
	 * the icon is the only record of the type.
	 */
	private BListDropDown libDropDown;
	private BEasySearchTextField tfSearch;
	private BNavTree tree;

	private BEdgePane content;
	private BTreePane treePane;
	/**
	 * Holds the last library, its object type and its index; updateSelectedLibrary reads these on
	 * every render, and the list controller rewrites them on each click.
	 */
	private EasyTemplatingProperties properties;
	private EasyTemplatingVersioning easyTemplatingVersioning;

	/**
	 * Index into the drop-down that isComplexObject() reads to pick simple or complex paths;
	 * updateSelectedLibrary, itemPressed and itemEntered all reassign it.
	 */
	private int selectedIndex = 0;

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType( BEasyTemplatingSidebar.class );

	/**
	 * The license check picks between a sidebar that shows only a message and the full sidebar;
	 * the unlicensed path leaves properties and easyTemplatingVersioning null, which is why
	 * started() checks the license again before it renders.
	 */
	public BEasyTemplatingSidebar() throws EasyTemplatingVersioningException, EasyTemplatingLibraryEventsException {
		if( !EasyTemplatingSimpleObjectUtils.isLicensedForETFeature() ) {
			unLicensedInit();
		} else {
			if( Objects.isNull( properties ) ) {
				properties = new EasyTemplatingProperties();
			}
			easyTemplatingVersioning = new EasyTemplatingVersioning();
			// init lists the SimpleObjects and ComplexObjects directories through ords, so the
			// folders are created before it runs.
			EasyTemplatingSimpleObjectUtils.createFolders();
			init();
		}
	}
	/**
	 * Builds tree and treePane so the fields are not null, but only the license message is put
	 * into content; no library list, commands or search box are created.
	 */
	private void unLicensedInit() {
		BLabel unLicensedLabel = new BLabel(lex.getText("EasyTemplate.Unlicensed.Feature.Error")+"honEasyTemplate");
		BGridPane gridPane = new BGridPane(1);
		gridPane.setColumnAlign(BHalign.fill);
		gridPane.setRowAlign(BValign.fill);
		gridPane.add(null, unLicensedLabel);
		BEdgePane top = new BEdgePane();
		top.setCenter(gridPane);
		BBorderPane topPane = new BBorderPane(top, BInsets.make(EasyTemplatingWBConst.ET_ETSO_SIDEBAR_PADDING.doubleValue()));
	    tree = new BEtSidebarNavTree();
		treePane = new BTreePane(tree);
		StyleUtils.addStyleClass( tree, "sidebar-body" );
		StyleUtils.addStyleClass( treePane, "sidebar-scroll-pane" );
		content = new BEdgePane();
		content.setTop( topPane );
		setContent( content );
	}

	/**
	 * Import flow: doInvoke picks a backup file, deployFiles turns the ord string into an OS path,
	 * checkExistAndDeploy prompts until a usable library name is chosen or the user cancels, and
	 * importFile extracts the archive.
	 */
	private class ImportTool extends Command {
		ImportTool(BWidget owner) {
			super( owner, lex.getText( "EasyTemplate.Import.Tool" ) );
		}

		public BImage getIcon() {
			return importIcon;
		}

		public CommandArtifact doInvoke() throws Exception {
			// Base directory only; importFile appends SimpleObjects or ComplexObjects according to
			// the palette entry it finds in the archive, then the library folder.
			String destDirectory = EasyTemplatingWBConst.ET_OS_ETSO_HOME;
			// A save chooser is used to pick an existing file; with file creation and overwrite
			// confirmation off, picking a file neither creates it nor asks about it.
			BFileChooser chooser = BFileChooser.makeSave( getParentWidget() );
			chooser.setBoundsCenteredOnScreen();
			chooser.setCreateFileOnSave( false );
			chooser.setConfirmOverwrite( false );
			chooser.addFilter( new ExtFileFilter( "etsobackup files", "etsobackup" ) );
			chooser.addFilter( new ExtFileFilter( "etcobackup files", "etcobackup" ) );
			chooser.setTitle( lex.getText( "EasyTemplate.Import.Objects" ) );
			String zipFilePath = "";
			BOrd result = chooser.show();
			if( result != null ) {
				// Only the "local:|file:/" prefix is stripped here; the "~" and "!" ord forms are
				// resolved later in deployFiles.
				zipFilePath = result.toString().replace( "local:|file:/", "" );
				// Only the two backup extensions are accepted, matched case-sensitively; for
				// example "Pumps.ETSOBACKUP" is rejected with an error dialog.
				if( !"etsobackup".equals( getFileExtension( zipFilePath ) ) && !"etcobackup".equals( getFileExtension( zipFilePath ) ) ) {
					BDialog.error( getShell(), lex.getText( "EasyTemplate.Should.ETSO.ETCO" ) );
					return null;
				}
				else if( "etsobackup".equals( getFileExtension( zipFilePath ) ) ) {
					deployFiles( zipFilePath, destDirectory, "etsobackup" );
				
				} 
				else if( "etcobackup".equals( getFileExtension( zipFilePath ) ) ) {
					deployFiles( zipFilePath, destDirectory, "etcobackup" );
				}
			}
			return null;
		}

		/**
		 * Returns the text after the last dot; with no dot, lastIndexOf gives -1, so the whole
		 * string comes back.
		 */
		private String getFileExtension(String file) {
			return file.substring( file.lastIndexOf( '.' ) + 1, file.length() );
		}

		/**
		 * Takes the last '/' segment and drops the backup extension, for example
		 * ".../Pumps.etsobackup" gives "Pumps"; an unknown type gives "".
		 */
		private String getBackupLibraryName(String zipPath,String etFileType) {
			String libraryName = "";
			if( etFileType.equals( "etsobackup" ) ) {
				libraryName = zipPath.substring( zipPath.lastIndexOf( '/' ) + 1, zipPath.length() ).replace( ".etsobackup", "" );
			}
			else if( etFileType.equals( "etcobackup" ) ) {
				libraryName = zipPath.substring( zipPath.lastIndexOf( '/' ) + 1, zipPath.length() ).replace( ".etcobackup", "" );
			}
			return libraryName;
		}

		/**
		 * Removes every "_lib" occurrence, not only a trailing one, so "Tank_lib" becomes "Tank"
		 * and "A_libB" becomes "AB".
		 */
		private String removeLibSuffix(String libName) {
			if( null == libName ) {
				return null;
			}
			
			else {
				return libName.replace( "_lib", "" );
			}
			
		}

		/**
		 * Callers pass names without the suffix; "_lib" is appended and compared exactly against
		 * the directory names of the matching type, and an unknown type finds nothing, so the
		 * result is false.
		 */
		private boolean doesLibraryExist(String libraryName, String etFileType) {
			if( null == libraryName ) {
				return false;
			}
			
			List<File> libList = null;
			if( etFileType.equals( "etsobackup" ) ) {
				libList = EasyTemplateUtil.getEtsoLibraries( new ArrayList<File>() );
			}
			else if( etFileType.equals( "etcobackup" ) ) {
				libList = EasyTemplateUtil.getEtcoLibraries( new ArrayList<File>() );
			}
			
			libraryName = libraryName.concat( "_lib" );
			final String finalLibraryName = libraryName;
			boolean returnVal = libList == null ? false : libList.stream().anyMatch( lib -> finalLibraryName.equals( lib.getName() ) );
			
			return returnVal;
		}

		/**
		 * Method takes file path and destination directory as argument and deploy
		 * files into user home.
		 * 
		 * @param zipFilePath
		 * @param destDir
		 * @param etFileType 
		 * @throws EasyTemplatingVersioningException 
		 */
		private void deployFiles(String zipFilePath, String destDir, String etFileType) throws EasyTemplatingVersioningException {

			// Converts ord-form paths to OS paths: "~" is resolved against the Niagara user home,
			// while "!" and "/" prefixes are only stripped. isNiagaraFileSystem treats any path
			// without "C:" as ord form.
			if( isNiagaraFileSystem( zipFilePath ) ) {
				if( zipFilePath.contains( "local:|file:~" ) ) {
					zipFilePath = zipFilePath.replace( "local:|file:~", "" );
					zipFilePath = Sys.getNiagaraUserHome().toString().concat( EasyTemplatingWBConst.ET_PATH_SLASH ).concat( zipFilePath );
				} else if( zipFilePath.contains( "local:|file:!" ) ) {
					zipFilePath = zipFilePath.replace( "local:|file:!", "" );
				}else{
					zipFilePath = zipFilePath.replace( "local:|file:/", "" );
				}
			}
			checkExistAndDeploy( zipFilePath, destDir,etFileType );
		}

		/**
		 * Method takes zip filePath, destination directory and name of new library as
		 * argument and check if file already exists and import files to destination
		 * directory.
		 * 
		 * @param zipFilePath
		 * @param destDir
		 * @param newLibName
		 * @param etFileType 
		 * @return boolean value
		 * @throws EasyTemplatingVersioningException 
		 */
		private boolean checkExistsAndImportTheFile(String zipFilePath, String destDir, String etFileType, String newLibName) throws EasyTemplatingVersioningException {
			// Returns true when the chosen name is already taken, which keeps the caller's loop
			// running; a null or empty name returns false, so the loop ends without importing.
			boolean libraryExists = false;

			if( ( newLibName != null ) && !newLibName.isEmpty() ) {
				newLibName = removeLibSuffix( newLibName );
				libraryExists = doesLibraryExist( newLibName, etFileType );
				if( !libraryExists ) {
					importFile( zipFilePath, destDir, newLibName );
				}
			}
			return libraryExists;
		}

		/**
		 * Loops until a library is imported or the user cancels. The name taken from the file name
		 * is first checked and then shown for confirmation or editing, so a free name still goes
		 * through a prompt before import.
		 */
		private void checkExistAndDeploy(String zipFilePath, String destDir, String etFileType) throws EasyTemplatingVersioningException {
			
			String newLibName = getBackupLibraryName( zipFilePath, etFileType );
			boolean libraryExists = true;
			
			while( libraryExists ) {
				if( !doesLibraryExist( newLibName, etFileType ) ) {
					// Cancelling this prompt gives null, which checkExistsAndImportTheFile turns
					// into false, so the loop ends without importing.
					newLibName = BDialog.prompt( getParentWidget(), lex.getText( "EasyTemplate.Import.Library.Title" ), newLibName, 60 );
					libraryExists = checkExistsAndImportTheFile( zipFilePath, destDir, etFileType, newLibName );
					// The loop condition is re-evaluated with the value just returned, so the user
					// is prompted again only when the entered name is taken.
					continue;
				} else {
					// Prompts for a different name; cancelling returns from the method, and an
					// empty answer leaves libraryExists true, so the prompt repeats.
					newLibName = BDialog.prompt( getParentWidget(), lex.getText( "EasyTemplate.Library.Exists" ), newLibName, 60 );
					if( null == newLibName ) {
						return;
					}
					if( ( newLibName != null ) && ( !newLibName.isEmpty() ) ) {
						newLibName = removeLibSuffix( newLibName );
						libraryExists = doesLibraryExist( newLibName, etFileType );
						// A name that is still taken goes to the overwrite confirmation instead of
						// being rejected outright.
						libraryExists = isLibraryExistsAndImport( zipFilePath, destDir, newLibName, libraryExists );
					}
				}
			}
		}

		/**
		 * With a free name, imports straight away. With a taken name, an answer of 4 imports into
		 * the existing library and ends the loop, an answer of 8 keeps it true so the caller
		 * prompts again, and any other answer also returns true.
		 */
		private boolean isLibraryExistsAndImport(String zipFilePath, String destDir, String newLibName, boolean libraryExists) throws EasyTemplatingVersioningException {
			if( !libraryExists ) {
				importFile( zipFilePath, destDir, newLibName );
			} else {
				int ans = 0;
				ans = BDialog.confirm( getParentWidget(), lex.getText( "EasyTemplate.Library.Import.Exists.Warning.Title" ),
						lex.getText( "EasyTemplate.Library.Import.Exists.Warning.Message" ) );
				if( ans == 4 ) {
					libraryExists = false;
					importFile( zipFilePath, destDir, newLibName );
				}
				if( ans == 8 ) {
					libraryExists = true;
				}
			}
			return libraryExists;
		}

		/**
		 * Method takes zip filePath, destination directory and name of new library as
		 * argument and import file to destination directory.
		 * 
		 * @param zipFilePath
		 * @param destDir
		 * @param newLibName
		 * @throws EasyTemplatingVersioningException 
		 */
		private void importFile(String zipFilePath, String destDir, String newLibName) throws EasyTemplatingVersioningException {
			// Makes two passes over the archive: the first only finds the palette entry that tells
			// simple from complex backups, and the second extracts the files into the library
			// directory that the first pass selected.
			byte[] buffer;
			int BYTE = 1024;
			buffer = new byte[BYTE];
			try (FileInputStream fis = new FileInputStream( zipFilePath ); ZipInputStream zis = new ZipInputStream( fis );) {
				for( ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry() ) {
					String libName = ze.getName();
					// The scan stops at the first palette entry; when there is none, destDir stays
					// at the base directory and the library folder is created directly under it.
					if( libName.equalsIgnoreCase( "etso.palette" ) ) {
						destDir = destDir.concat( File.separator ).concat( "SimpleObjects" );
						break;
					}
					if( libName.equalsIgnoreCase( "etco.palette" ) ) {
						destDir = destDir.concat( File.separator ).concat( "ComplexObjects" );
						break;
					}
					zis.closeEntry();
				}
				zis.closeEntry();
			} catch( IOException ioe ) {
				LOGGER.log( Level.FINER, "Failed to identify backup type : ETSO or ETCO", ioe );
				BDialog.error( getShell(), lex.getText( "EasyTemplate.Identify.ETSO.ETCO" ) );
			}
			// The new library folder is the entered name plus "_lib", for example "Pumps" becomes
			// "<home>/SimpleObjects/Pumps_lib".
			destDir = destDir.concat( File.separator ).concat( newLibName.concat( "_lib" ) );
			File libDir = new File( destDir );
			// mkdir creates only the last level, so the SimpleObjects or ComplexObjects parent
			// must already exist.
			if( !libDir.exists() ) {
				libDir.mkdir();
				EasyTemplatingLogger.info( "Library directory created" );
			}
			// Collects the absolute paths of entries that writeFromZip refused because of their
			// extension.
			List<String> invalidFileType = new ArrayList<>();
			buffer = new byte[BYTE];
			try (FileInputStream fis = new FileInputStream( zipFilePath ); ZipInputStream zis = new ZipInputStream( fis );) {
				for( ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry() ) {
					String fileName = ze.getName();
					File newFile = new File( destDir + File.separator + fileName );
					// Skip entries that would resolve outside the library directory
					if( !newFile.getCanonicalPath().startsWith( libDir.getCanonicalPath() + File.separator ) ) {
						zis.closeEntry();
						continue;
					}
					// An entry is skipped only when its path contains ".palette" and its file name
					// contains "_lib"; everything else is written. Palette files are rebuilt on
					// each render anyway.
					if( !newFile.getAbsolutePath().contains( ".palette" ) || !newFile.getName().contains( "_lib" ) ) {
						// Creates the intermediate folders for nested entries such as
						// "Valves_dir/Pump1/Pump1.etso" before the file is written.
						new File( newFile.getParent() ).mkdirs();
						writeFromZip( newFile, buffer, zis, invalidFileType );
					}
					zis.closeEntry();
				}
				zis.closeEntry();
				// The success toast is shown once all entries are processed, even if some were
				// rejected by extension.
				BEasyTemplatingDialog.toast( lex.getText( "EasyTemplate.Library.Import" ), BImage.make( "module://icons/x16/check.png" ),
						lex.getText( "EasyTemplate.Import.Completed", new Object[] { newLibName } ), null, EasyTemplatingConst.ET_TOAST_SHORT_TIMEOUT, BEasyTemplatingToastEnum.make( BEasyTemplatingToastEnum.SUCCESS ),
						getWbShell() );
			} catch( IOException ioe ) {
				LOGGER.log( Level.FINER, "Failed to import library", ioe );
				BDialog.error( getShell(), lex.getText( "EasyTemplate.Import.Library.Error" ) );
			}
			// The drop-down is rebuilt first so the new library can be listed, then the sidebar is
			// refreshed; a versioning failure during the refresh is logged and rethrown to the
			// caller.
			refreshDropDown();
			try {
				EasyTemplatingSimpleObjectUtils.refreshEtsoSideBar( (BWbShell)getShell() );
			} catch( EasyTemplatingBindingException etbe ) {
				EasyTemplatingLogger.infoWithException( "Sidebar refresh failed" ,etbe );
			} catch( EasyTemplatingVersioningException e ) {
				EasyTemplatingLogger.infoWithException( "Couldn't fetch version for the library: " + newLibName + "_lib", e );
				throw new EasyTemplatingVersioningException( e.getMessage(), e );
			}
		}

		private void writeFromZip(File newFile, byte[] buffer, ZipInputStream zis, List<String> invalidFileType) throws IOException {
			// Only etso, etco, px and svg files are written. Each is made writable first, because
			// an earlier import may have left a read-only copy, and is set read-only again after
			// the copy.
			if( isValidPxFileType( newFile ) ) {
				newFile.setWritable( true );
				try (FileOutputStream fos = new FileOutputStream( newFile );) {
					int len;
					// Reads the current zip entry in 1024-byte chunks until read returns -1 at the
					// end of that entry.
					while( ( len = zis.read( buffer ) ) > 0 ) {
						fos.write( buffer, 0, len );
					}
				} catch( FileNotFoundException fe ) {
					EasyTemplatingLogger.infoWithException( "File not found" ,fe );
				}
				newFile.setWritable( false );
			} else {
				invalidFileType.add( newFile.getAbsolutePath() );
			}
		}

		private boolean isValidPxFileType(File fileToCheck) {
			// Matches the extension case-insensitively, so "PUMP.PX" is accepted.
			return "etso".equalsIgnoreCase( getFileExtension( fileToCheck.getName() ) ) || 
					"etco".equalsIgnoreCase( getFileExtension( fileToCheck.getName() ) ) // NOSONAR
					|| "px".equalsIgnoreCase( getFileExtension( fileToCheck.getName() ) ) 
					|| "svg".equalsIgnoreCase( getFileExtension( fileToCheck.getName() ) );
		}
	}



	/**
	 * Export flow: doInvoke picks a target directory, directoryChooser checks that it is a
	 * directory, resolveDirPath turns it into an OS path, and exportZipFile writes the zip and
	 * renames it to the backup name.
	 */
	private class ExportTool extends Command {
		ExportTool(BWidget owner) {
			super( owner, lex.getText( "EasyTemplate.Export.Tool" ) );
		}

		public BImage getIcon() {
			return exportIcon;
		}

		@Override
		public CommandArtifact doInvoke() throws Exception {
			BDirectoryChooser directoryChooser = BDirectoryChooser.make( getParentWidget() );
			directoryChooser.setTitle( lex.getText( "EasyTemplate.Export.Objects" ) );
			BOrd result = directoryChooser.show();
			try {
				// If show() yields no ord, this dereference throws, and the catch below only logs
				// it, so closing the chooser ends the command quietly.
				BObject selectedObject = result.get();
				directoryChooser( selectedObject, result );
			}catch( Exception e ) {
				EasyTemplatingLogger.infoWithException( "Easy Templating Export directory chooser closed" , e );
			}
			return null;
		}

		/**
		 * Method to choose from the directory where export option selected.
		 * 
		 * @param selectedObject selected target directory
		 * @param result
		 */
		private void directoryChooser(BObject selectedObject, BOrd result) {
			// A selected object that is not a BDirectory only triggers a warning; no archive is
			// written in that case.
			try {
				String copyfile = "";
				if( selectedObject.getType() == BDirectory.TYPE ) {
					copyfile = resolveDirPath( result );
				} else {
					BDialog.warning( getParentWidget(), lex.getText( "EasyTemplate.Export.Warning.Title" ), lex.getText( "EasyTemplate.Export.Warning.Message" ) );
				}
				// A null path means the overwrite was declined or the archive could not be
				// completed; no completion dialog is shown then.
				if( copyfile != null ) {
					displayExportResult( copyfile );
				}
			} catch(java.lang.IllegalArgumentException ioe) {
				EasyTemplatingLogger.infoWithException( "File name input Dialog cancelled", ioe );
			} catch( Exception e ) {
				EasyTemplatingLogger.error( "Error when selecting target directory", e );
				// Any other failure is reported to the user with the exception text.
				BEasyTemplatingDialog.etsoExportConfirmDialog( getParentWidget(), lex.getText( EASY_TEMPLATE_EXPORT_ERROR ), e.toString() );
			}
		}

		/**
		 * Method to display dialog showing export status.
		 * 
		 * @param path save location
		 */
		private void displayExportResult(String path) {
			// Shows the completion dialog with the saved path, or an error dialog when the path is
			// null.
			if( path != null ) {
				BEasyTemplatingDialog.etsoExportConfirmDialog( getParentWidget(), lex.getText( "EasyTemplate.Export.Completed" ), path );
			} else {
				BEasyTemplatingDialog.etsoExportErrorDialog( getParentWidget(), lex.getText( EASY_TEMPLATE_EXPORT_ERROR ),
						lex.getText( "EasyTemplate.Export.Message" ) );
			}
		}

		/**
		 * Method will return source directory path and zip destination.
		 * 
		 * @param selectedFolder
		 * @return
		 * @throws IOException
		 */
		private String resolveDirPath(BOrd selectedFolder) throws IOException {

			// Uses the same prefix mapping as deployFiles. In the "!" case, niagaraPath still
			// holds the full ord string because the "~" replace did not match, so the "!" prefix
			// is stripped from it.
			String target;
			String zipFilePath = "";
			boolean isNiagaraFileSystem = isNiagaraFileSystem( selectedFolder.toString() );
			if( isNiagaraFileSystem ) {
				String niagaraPath = selectedFolder.toString().replace( "local:|file:~", "" );
				if (selectedFolder.toString().contains( "local:|file:~" )) {
					zipFilePath = Sys.getNiagaraUserHome() + EasyTemplatingWBConst.ET_PATH_SLASH + niagaraPath;
				} else if (selectedFolder.toString().contains( "local:|file:!" )) {
					zipFilePath = niagaraPath.replace( "local:|file:!", "" );
				}else{
					zipFilePath = niagaraPath.replace( "local:|file:/", "" );
				}
			} else {
				zipFilePath = selectedFolder.toString().replace( "local:|file:/", "" );
			}

			// The default file name offered to the user is the selected library plus "_lib".
			target = libDropDown.getSelectedItem().toString().concat( "_lib" );
			// The first argument is true for simple libraries, so the source directory follows the
			// currently selected drop-down item.
			String sourceDirPath = EasyTemplateUtil.findLibraryPath( !isComplexObject(), false, libDropDown.getSelectedItem().toString() );
			// Backslashes are turned into '/' because exportZipFile splits the path at the last
			// '/'.
			return exportZipFile( sourceDirPath, changeSlash( zipFilePath ), target );
		}

		private String removeZipExtension(String file) {
			return file.replace( ".zip", "" );
		}

		/**
		 * Method to export the files in zip format
		 * 
		 * @param sourceDirPath
		 * @param zipFilePath
		 * @param directoryToExport 
		 * @return
		 * @throws IOException
		 */
		private String exportZipFile(String sourceDirPath, String zipFilePath, String directoryToExport) throws IOException {
			// The name from the dialog is appended directly to the folder path; a null name means
			// the dialog was cancelled and is signalled by throwing.
			String fileNameToImport = BEasyTemplatingDialog.zipFileInputDialog( getParentWidget() , directoryToExport);
			if( null == fileNameToImport ) {
				throw new java.lang.IllegalArgumentException();			}

			zipFilePath = zipFilePath.concat( fileNameToImport );
			// Every "zip" in the path is replaced by the backup extension to check for an earlier
			// export, for example "out/Pumps.zip" gives "out/Pumps.etsobackup".
			String fileCheck = zipFilePath.replace( "zip", isComplexObject() ? "etcobackup" : "etsobackup" );
			File fEtsoBsckup = new File( fileCheck );
			// Stays 0 when no earlier backup exists, so the export runs. An answer of 4 deletes
			// the old backup first, and an answer of 8 abandons the export and returns null.
			int ans = 0;
			if( fEtsoBsckup.exists() ) {
				ans = BDialog.confirm( getParentWidget(), lex.getText( "EasyTemplate.Library.Export.Exists.Title" ),
						lex.getText( "EasyTemplate.Library.Export.Exists.Message" ) );
			}
			if( ans == 4 ) {
				cleanUp( fEtsoBsckup.toPath() );
			}
			if( ans != 8 ) {
				String zipFileName = zipFilePath.substring( zipFilePath.lastIndexOf( '/' ) + 1, zipFilePath.length() );
				zipFilePath = zipFilePath.substring( 0, zipFilePath.lastIndexOf( '/' ) + 1 ).concat( zipFileName );
				// The temporary zip drops "_lib" from the whole path, for example
				// "out/Pumps_lib.zip" is written as "out/Pumps.zip" and then renamed to
				// "out/Pumps_lib.etsobackup".
				File targetDir = new File( removeZipExtension( zipFilePath ).concat( ".zip" ).replace( "_lib", "" ) );
				boolean zipCreationSuccess = false;
				// Closing the ZipOutputStream at the end of the try also closes this stream.
				FileOutputStream fos = new FileOutputStream( targetDir );
				try( ZipOutputStream zipOutputStream = new ZipOutputStream( fos );) {
					Path sourceDir = Paths.get( sourceDirPath );
					zipCreationSuccess = streamDirectories( sourceDir, zipOutputStream );
				}catch( Exception e ) {
					EasyTemplatingLogger.infoWithException( "Export failed", e );
				}				
				String backupFilePath = zipFilePath.replace( ".zip", isComplexObject() ? ".etcobackup" : ".etsobackup" );
				// renameZipFile runs before deleteInvalidZipFile, because arguments are evaluated
				// first, so the rename is tried even when zipping failed; if either step failed,
				// the backup path is deleted and null is returned.
				return deleteInvalidZipFile( backupFilePath, zipCreationSuccess, renameZipFile( targetDir, backupFilePath ) );
			} else {
				return null;
			}
		}

		/**
		 * Deletes an earlier backup before it is replaced; a missing file or a failed delete is
		 * only logged.
		 */
		public void cleanUp(Path path) {
			try {
				Files.delete( path );
			}catch( IOException e ) {
				EasyTemplatingLogger.infoWithException( String.format( "File %s cannot be found to delete", path ),e );
			}
		}

		/**
		 * Method for renaming zip file to etsobackup
		 * 
		 * @param targetDir
		 * @param zipFilePath
		 * @return
		 */
		private boolean renameZipFile(File targetDir, String zipFilePath) {
			// File.renameTo reports failure by returning false rather than throwing; the result is
			// logged and passed back to the caller.
			File renamedFile = new File( zipFilePath );
			if( !targetDir.renameTo( renamedFile ) ) {
				EasyTemplatingLogger.info( "Error during renaming the zip file to etsobackup" );
				return false;
			}
			return true;
		}

		/**
		 * Method to zip directory
		 * 
		 * @param sourceDir
		 * @param zipOutputStream
		 * @return
		 */
		private boolean streamDirectories(Path sourceDir, ZipOutputStream zipOutputStream) {
			// Writes each regular file as an entry named relative to the library root, so the
			// archive holds no library folder prefix and directories get no entries of their own.
			// A file that fails is logged and skipped, and the method still returns true.
			try( Stream<Path> walk = Files.walk( sourceDir ); ) {
				walk.filter( path -> !path.toFile().isDirectory() ).forEach( path -> {
					ZipEntry zipEntry = new ZipEntry( sourceDir.relativize( path ).toString() );
					try {
						zipOutputStream.putNextEntry( zipEntry );
						Files.copy( path, zipOutputStream );
						zipOutputStream.closeEntry();
					}catch( IOException ioe ) {
						EasyTemplatingLogger.infoWithException( String.format( "ZIP failed on path %s", path ),ioe );
					}
				} );
			} catch(Exception e){
				EasyTemplatingLogger.infoWithException( "Easy Templating export Failed" ,e );
				BEasyTemplatingDialog.etsoExportConfirmDialog( getParentWidget(), lex.getText( EASY_TEMPLATE_EXPORT_ERROR ),
						lex.getText( "EasyTemplate.ZipFile.Create.Error" ) );
				return false;
			}
			return true;
		}

		private String changeSlash(String path) {
			// The regex "\\\\" matches a single backslash, so "C:\\out\\" becomes "C:/out/".
			return path.replaceAll( "\\\\", "/" );
		}

		/**
		 * Method to delete invalid zip file.
		 * 
		 * @param zipFilePath
		 * @param zipCreationSuccess
		 * @param fileRenaming
		 * @return
		 */
		private String deleteInvalidZipFile(String zipFilePath, boolean zipCreationSuccess, boolean fileRenaming) {
			// Returns the backup path only when both the zip and the rename succeeded; otherwise
			// it tries to remove whatever is at that path and returns null.
			if( zipCreationSuccess && fileRenaming ) {
				return zipFilePath;
			} else {
				try {
					Path zipFile = Paths.get( zipFilePath );
					Files.delete( zipFile );
				} catch( IOException e ) {
					EasyTemplatingLogger.infoWithException( "Easy Templating export cannot delete file" ,e );
				}
			}

			return null;
		}
	}

	/**
	 * Versions the library recorded as the last one in properties, then clears the shared sync
	 * flag and re-renders so the new button is drawn disabled.
	 */
	private class SyncTool extends Command {

		SyncTool(BWidget owner) {
			super( owner, "Sync updated libraries" );
		}

		public BImage getIcon() {
			return syncIcon;
		}

		@Override
		public CommandArtifact doInvoke() throws Exception {
			boolean isSimpleObj = true;
			// The object type must equal "Complex Object" exactly; any other value, including
			// different letter case, is treated as a simple object.
			if(properties.getEtObjectType().equals( "Complex Object" ) ) {
				isSimpleObj = false; 
			}
			String libPath = EasyTemplateUtil.findLibraryPath( isSimpleObj, false, properties.getLastLibrary() );
			easyTemplatingVersioning.startVersioning( libPath , false);
			EasyTemplatingVersioning.setEnableSyncButton(false);
			render( false );
			return null;
		}	
	}

	/**
	 * Rebuilds the list from the directories on disk, so libraries added or removed outside the
	 * sidebar show up; buildList then selects item 0.
	 */
	private void refreshDropDown() {
		libDropDown.getList().removeAllItems();
		buildList( libDropDown.getList() );
	}

	private boolean isNiagaraFileSystem(String selectedFolder) {
		// Any path that does not contain "C:" is treated as an ord string and goes through the
		// prefix mapping.
		return !selectedFolder.contains( "C:" );
	}

	private String libName(BOrd navNode) {
		// Takes the last '/' segment of the ord without its suffix, for example
		// "local:|file:~EasyTemplates/SimpleObjects/Pumps_lib" gives "Pumps".
		String node = navNode.toString();
		return node.substring( node.lastIndexOf( '/' ) + 1, node.length() ).replace( "_lib", "" );
	}

	private void buildList(BList list) {
		// Simple libraries come first and complex ones after them, so list indices change whenever
		// a library is added or removed; this is why updateSelectedLibrary matches by name and
		// type rather than trusting the saved index.
		loadSimpleObjectTemplates( list );
		loadComplexObjectTemplates( list );
		libDropDown.setSelectedItem( libDropDown.getList().getItem( 0 ) );
	}

	private void loadSimpleObjectTemplates(BList list) {
		// Only direct children of SimpleObjects that doesLibrary accepts are listed; each gets the
		// simple icon.
		BOrd etsoHomeOrd = BOrd.make( "local:|file:~EasyTemplates/SimpleObjects" );
		BDirectory etsoDir = (BDirectory)etsoHomeOrd.resolve().get();
		for( BINavNode navNode : etsoDir.getNavChildren() ) {
			if( doesLibrary( navNode, "SimpleObjects" ) ) {
				list.addItem( libraryIcon( false ), libName( ( (BDirectory)navNode ).getOrdInHost() ) );
			}
		}
	}

	private void loadComplexObjectTemplates(BList list) {
		// Same as the simple case, but reads ComplexObjects and uses the complex icon that
		// isComplexObject looks for.
		BOrd etsoHomeOrd = BOrd.make( "local:|file:~EasyTemplates/ComplexObjects" );
		BDirectory etsoDir = (BDirectory)etsoHomeOrd.resolve().get();
		for( BINavNode navNode : etsoDir.getNavChildren() ) {
			if( doesLibrary( navNode, "ComplexObjects" ) ) {
				list.addItem( libraryIcon( true ), libName( ( (BDirectory)navNode ).getOrdInHost() ) );
			}
		}
	}

	private BImage libraryIcon(boolean isComplexObject) {
		// objects.png marks complex libraries and objectFile.png marks simple ones;
		// isComplexObject compares against the objects.png image, so the two must stay distinct.
		return isComplexObject ? BImage.make( BIcon.std( OBJECT_PNG ) ) : BImage.make( BIcon.std( "objectFile.png" ) );
	}

	private boolean doesLibrary(BINavNode navNode, String parentFolderName) {
		// A library is a directory whose ord contains "_lib" and whose nav parent's ord ends with
		// the expected type folder name.
		return ( navNode instanceof BDirectory ) && ( ( (BDirectory)navNode ).getOrdInHost().toString().contains( "_lib" ) )
				&& navNode.getNavParent().getNavOrd().toString().endsWith( parentFolderName );
	}

	/**
	 * The layout built here is content.top (an edge pane holding the search box) > a border pane >
	 * an edge pane with the buttons on the left, the drop-down in the centre and the version row
	 * at the bottom; render casts along exactly this chain. The tree pane is added to the centre
	 * by render.
	 */
	private void init() throws EasyTemplatingLibraryEventsException, EasyTemplatingVersioningException {
		EasyTemplatingLogger.info( "Initializing Easy Templating Side bar." );
		BButton exportButton = new BButton( new ExportTool( this ), false, true );
		exportButton.setButtonStyle( BButtonStyle.toolBar );
		exportButton.setFocusTraversable( false );

		libDropDown = new BListDropDown();
		// The controller keeps properties and selectedIndex in step with clicks and hovering.
		libDropDown.getList().setController( new LibraryListController() );
		libDropDown.setSelectedIndex( 0 );

		tfSearch = new BEasySearchTextField( lex.get( "EasyTemplate.PointChooser.Search" ), BInsets.make( SEARCH_TEXT_INSETS_TOP, SEARCH_TEXT_INSETS_RIGHT, SEARCH_TEXT_INSETS_BOTTOM,
				SEARCH_TEXT_INSETS_LEFT ) );
		tfSearch.setModel( new SearchTextModel() );
		
		BButton importButton = new BButton( new ImportTool( this ), false, true );
		importButton.setButtonStyle( BButtonStyle.toolBar );
		importButton.setFocusTraversable( false );


		BGridPane gridPane = new BGridPane(GRID_COLS_2);
		gridPane.setColumnAlign(BHalign.fill);
		gridPane.setRowAlign(BValign.fill);
		gridPane.add(null, exportButton);
		gridPane.add(null, importButton);
		BGridPane versionLabelGridPane = null;
	try {
		// The first version label shows the last saved library's version; render later replaces it
		// with the current library's version.
		versionLabelGridPane = versionGridPane( getLastSavedLibraryVersion() );
	}catch(EasyTemplatingVersioningException ex){
		throw new EasyTemplatingVersioningException(ex.getMessage(), ex);
	}
	BEdgePane top = new BEdgePane();
		top.setLeft( gridPane );
		top.setCenter( new BBorderPane( libDropDown, ET_DROP_PADDING.doubleValue(), ET_DROP_PADDING.doubleValue(), ET_DROP_PADDING.doubleValue(), PAD_5 ) );
		top.setBottom( versionLabelGridPane );
		BBorderPane topPane = new BBorderPane( top, BInsets.make( PAD_5 ) );


		BBorderPane bpSearch = new BBorderPane( tfSearch );
		bpSearch.setPadding( BInsets.make( SEARCH_PADDING ) );
		bpSearch.setMargin( BInsets.make( SEARCH_MARGIN_TOP_BOTTOM, SEARCH_MARGIN_LEFT_RIGHT, SEARCH_MARGIN_TOP_BOTTOM, SEARCH_MARGIN_LEFT_RIGHT ) );

		BEdgePane topSearch = new BEdgePane();
		topSearch.setTop( topPane );
		topSearch.setBottom( bpSearch );
		tree = new BEtSidebarNavTree();
		treePane = new BTreePane(tree);
		StyleUtils.addStyleClass( tree, "sidebar-body" );
		StyleUtils.addStyleClass( treePane, "sidebar-scroll-pane" );
		content = new BEdgePane();
		content.setTop( topSearch );
		setContent( content );

		// Stray files are moved into the Default library before the list is built, then the saved
		// choice is restored and the first render runs.
		manageDefaultLib();
		buildList( libDropDown.getList() );
		updateSelectedLibrary();
		render( false );
	}
	
	/**
	 * Search Text Model
	 */
	private class SearchTextModel extends TextModel {
		/**
		 * Every change to the search text re-renders, which regenerates the palette file filtered
		 * by the new text.
		 */
		@Override
		protected void textModified() {
			try {
				render( false );
			}
			catch (EasyTemplatingVersioningException ex) {
				EasyTemplatingLogger.infoWithException( "Failed to render sidebar when typing search text", ex );
			}
		}
	}
	
	private BGridPane versionGridPane(String libVersion) {
		// Builds the version label and the sync button; the names "libVersion" and "syncButton"
		// are the slots that render later replaces.
		EasyTemplatingLogger.info( "Building version and sync button Grid Pane" );

		if( libVersion.matches( "^[0-9]+(\\.[0-9]+)?$" ) ) {
			// A numeric version is shown with one decimal place, for example "3" becomes "3.0";
			// any other value, such as the "-" of a library without version, is shown as it is.
			libVersion = String.format( "%.1f", Double.parseDouble( libVersion ) );// NOSONAR
		}

		BLabel versionLabel = new BLabel(lex.getText("EasyTemplate.Version.Title")+libVersion);
		BButton syncButton = new BButton( new SyncTool( this ), false, true );
		syncButton.setButtonStyle( BButtonStyle.toolBar );
		syncButton.setFocusTraversable( false );
		// The enabled state comes from a static flag in EasyTemplatingVersioning, shared by every
		// place that reads or sets it.
		syncButton.setEnabled(EasyTemplatingVersioning.getEnableSyncButton());
	
		BGridPane versionLabelGridPane = new BGridPane(GRID_COLS_2);
		versionLabelGridPane.setColumnAlign( BHalign.fill );
		versionLabelGridPane.setRowAlign( BValign.fill );
		versionLabelGridPane.add("libVersion", versionLabel);
		versionLabelGridPane.add("syncButton", syncButton);
		return versionLabelGridPane;
	}

	private String getLastSavedLibraryVersion() throws EasyTemplatingVersioningException {
		// Replaces the properties field with a new instance, which all later calls then use.
		properties = new EasyTemplatingProperties();
		try {
			if( easyTemplatingVersioning.getLibVersion( properties.getLastLibrary() + "_lib" ) == null ) {
				return "-";
			}
			else {
				return easyTemplatingVersioning.getLibVersion( properties.getLastLibrary() + "_lib" );
			}	
		}catch(EasyTemplatingVersioningException ex){
			throw new EasyTemplatingVersioningException(ex.getMessage(), ex);
		}
	}
	/**
	 * It helps to select the last selected library form drop down list.
	 */
	private void updateSelectedLibrary() {
		// Restores the saved library. The name and the object type must both match, because a
		// simple and a complex library may share a name. When nothing matches, the Default simple
		// library is selected and saved instead.
		selectedIndex = properties.getEtSelectedIndex();
		boolean itemFound = false;
		int listCount = libDropDown.getList().getItemCount();
		// A saved index beyond the current list is reset to 0, for example index 5 with only 3
		// items.
		if( selectedIndex >= listCount ) {
			selectedIndex = 0;
		}
		if( listCount >= selectedIndex ) {
			BList list = libDropDown.getList();
			for( int i = 0; i < list.getItemCount(); i++ ) {
				Object obj = list.getItem( i );
				// The type of each item is read from its icon, so it matches the "Complex Object"
				// or "Simple Object" value saved in properties.
				String objType = isComplexObject( i ) ? "Complex Object" : "Simple Object";
				if( obj.toString().equalsIgnoreCase( properties.getLastLibrary() ) && objType.equalsIgnoreCase( properties.getEtObjectType() ) ) {
					selectedIndex = i;
					itemFound = true;
				}
			}	
			if( itemFound ) {
				libDropDown.setSelectedIndex( selectedIndex );
				properties.setEtSelectedIndex( selectedIndex );
			}else {
				properties.setLastLibrary( "Default" );
				properties.setEtObjectType( "Simple Object" );
				properties.setEtSelectedIndex( libDropDown.getList().indexOfItem( "Default" ) );
				libDropDown.setSelectedIndex( libDropDown.getList().indexOfItem( "Default" ));
			}
			// Properties are written on every call, which means on every render.
			properties.saveETProperties();
		}
	}

	private final class LibraryListController extends ListController {
		@Override
		protected void itemPressed(BMouseEvent event, int index)  {
			super.itemPressed( event, index );
			String libraryToUpdateVersion = properties.getLastLibrary();
			boolean isSimpleObj = true;
			if( properties.getEtObjectType().equals( "Complex Object" ) ) {
				isSimpleObj = false;
			}
			properties.setLastLibrary( getList().getSelectedItem().toString() );
			// isComplexObject() reads selectedIndex, which itemEntered has already set to the
			// hovered item, that is, the one being pressed.
			if( isComplexObject() ) {
				properties.setEtObjectType( "Complex Object" );
			}
			else {
				properties.setEtObjectType( "Simple Object" );
			}
			properties.setEtSelectedIndex( index );
			try {
				// While the sync flag is on, the user is asked whether to version the library
				// being left before switching.
				if( EasyTemplatingVersioning.getEnableSyncButton() ) {
					enabledSyncButton( libraryToUpdateVersion, isSimpleObj );
				}
				properties.saveETProperties();
				selectedIndex = index;
				tfSearch.setText("");
				render( false );
			} catch( EasyTemplatingVersioningException e ) {
				if( EasyTemplatingLogger.getLogger().isLoggable( Level.FINER ) ) {
					EasyTemplatingLogger.getLogger().log( Level.FINER, "Error occured in render() method. ", e );
				}
			}
		}
	
		public void itemEntered(BMouseEvent event, int index) {
			// Hovering moves both selectedIndex and the list selection to the item under the
			// pointer.
			selectedIndex = index;
			getSelection().deselectAll();
			getSelection().select( index );
		}
	
		public void mouseDragged(BMouseEvent event) {
			// A drag is handled as a move, so hover tracking continues while the button is held
			// down.
			mouseMoved( event );
		}
	}

	public String getSelectedLib() {
		// Unlike getSelectedLibrary, there is no null check here and no "_lib" suffix.
		return libDropDown.getSelectedItem().toString();
	}

	private String getSelectedLibrary() {
		// Falls back to "Default" when nothing is selected, then appends the suffix, for example
		// "Pumps" becomes "Pumps_lib".
		String output = Objects.isNull( libDropDown.getSelectedItem() ) ? "Default" : libDropDown.getSelectedItem().toString();
		output = output.concat( "_lib" );
		return output;
	}

	public void render(boolean isRootNodeVisible) throws EasyTemplatingVersioningException {
		// The order matters: rebuild the list, restore the selection (which sets selectedIndex and
		// so the type), regenerate the palette, read or create the version, swap the version
		// widgets, and finally replace the tree model.
		refreshDropDown();
		updateSelectedLibrary(); //updating selected library from property file
		String selectedLibrary = getSelectedLibrary();
		// For a simple library this gives, for example,
		// "local:|file:~EasyTemplates/SimpleObjects/Pumps_lib".
		BOrd targetLibrary = BOrd.make( findPath( true ) + "/" + selectedLibrary );
		BOrd palOrd = createPalette( targetLibrary, findTemplateTypeDirectory(), findTemplateTypePalette() );

		// A failed palette build puts a message in the centre, but the rest of the method still
		// runs.
		if( palOrd == null ) {
			content.setCenter( new BLabel( lex.getText( "EasyTemplate.ETSO.Availability" ) ) );
		}

		String libraryFolder = findPath(false) + File.separator + selectedLibrary;
		String libVersion = easyTemplatingVersioning.getLibVersion( libraryFolder );

		// "versionFileNotFound" is the marker for a library that has no version data yet;
		// versioning is started for it and the version is read again.
		if( "versionFileNotFound".equals( libVersion ) ) {
			easyTemplatingVersioning.startVersioning( libraryFolder , true);
			libVersion = easyTemplatingVersioning.getLibVersion( libraryFolder);
		}

		if(! libVersion.matches( "^[a-zA-Z]*$" ) ) {
			libVersion = String.format( "%.1f", Double.parseDouble( libVersion ) );
		}

		BLabel versionLabel = new BLabel(lex.getText("EasyTemplate.Version.Title")+libVersion);
		BButton syncButton = new BButton( new SyncTool( this ), false, true );
		syncButton.setButtonStyle( BButtonStyle.toolBar );
		syncButton.setFocusTraversable( false );
		// Reaches the version row through the pane chain built in init.
		BBorderPane top = (BBorderPane)( (BEdgePane)content.getTop() ).getTop();
		BEdgePane topEdgePane = (BEdgePane)top.getContent();
		// The version label is replaced only while the sync flag is off; while it is on, the
		// earlier label stays and only the button is replaced.
		if( EasyTemplatingVersioning.getEnableSyncButton() ) {
			syncButton.setEnabled( true);
		 }else {
			syncButton.setEnabled( false );
			topEdgePane.getBottom().set("libVersion", versionLabel);
		}
		topEdgePane.getBottom().set("syncButton", syncButton);
		( (BEdgePane) content.getTop() ).setTop( top );
		BBookmark pxBookmark = new BBookmark( lex.getText( "EasyTemplate.ETSO.PxBookMark" ), palOrd );
		// The palette ord is resolved to its nav node, which becomes the root of the tree model.
		BObject obj = pxBookmark.getBookmarkOrd().resolve().get();
		EasyTemplatingSidebarModel model = new EasyTemplatingSidebarModel( (BINavNode)obj );
		model.setRootVisible( isRootNodeVisible );
		tree.setModel( model );
		// The tree pane is put in the centre once, replacing the empty centre or the message set
		// above.
		if ( ! ( content.getCenter() instanceof BTreePane ) ) {
			content.setCenter( treePane );
		}
		treePane.relayout();
	}

	private String findPath(boolean isNiagaraPath) {
		// Returns either the ord form or the OS path of the type folder, chosen by the current
		// selection's icon.
		String output;
		if( isComplexObject() ) {
			output = isNiagaraPath ? "local:|file:~EasyTemplates/ComplexObjects" : EasyTemplatingWBConst.ET_CO_FILES_HOME;
		}
		else {
			output = isNiagaraPath ? "local:|file:~EasyTemplates/SimpleObjects" : EasyTemplatingWBConst.ET_SO_FILES_HOME;
		}
		return output;
	}

	/**
	 * Method to relocate files to default library if exist.
	 * 
	 * @param f
	 * @throws IOException
	 */
	private void maybeRelocateToDefLib(File f) throws IOException {
		// Plain files are ignored. Directories not ending in "_lib" are walked and their whole
		// contents moved into the Default library by DefaultLibFileManager.
		if( !( f.isDirectory() ) ) {
			return;
		} else if( ( f.isDirectory() ) && !( f.getAbsolutePath().endsWith( "_lib" ) ) ) {
			Files.walkFileTree( Paths.get( f.getAbsolutePath() ), new DefaultLibFileManager() );
		}
	}

	/**
	 * Method to initiate traverse of SimpleObjects directory and relocate files to
	 * default library if exist.
	 */
	private void manageDefaultLib() {
		// Runs only when the Easy Templating home exists and the Default library exists or could
		// be created; any failure, including one from the file walk, is only logged.
		File fEtsoHome;
		try {
			fEtsoHome = new File( EasyTemplatingWBConst.ET_OS_ETSO_HOME );
			if ( fEtsoHome.exists() ) {
			if( ensureDefaultLib() ) { // Ensures the default library exists, creating it when missing
				ensurePropertiesFile();
				fEtsoHome = findSimpleObjectsRootDir( fEtsoHome );
				manageDefaultLibEx( fEtsoHome );
			}
			}
		} catch( Exception e ) {
			EasyTemplatingLogger.infoWithException( "Could not manage default library" ,e );
		}
	}

	private void manageDefaultLibEx(File fEtsoHome) throws IOException {
		// A null root means no SimpleObjects folder was found, and nothing is moved.
		if( fEtsoHome != null ) {
			File[] children = fEtsoHome.listFiles();
			for( File f : children ) {
				maybeRelocateToDefLib( f );
			}
		} else {
			if (EasyTemplatingLogger.getLogger().isLoggable( Level.FINEST )) {
				EasyTemplatingLogger.getLogger().log( Level.FINEST, "Couldn't find Simple Object root directory." );
			}
		}
	}

	private File findSimpleObjectsRootDir(File inputFile) {
		// Returns the direct child named exactly "SimpleObjects", or null when the input is not a
		// directory or has no such child.
		if( inputFile.isDirectory() ) {
			File[] folders = inputFile.listFiles();
			for( File file : folders ) {
				if( "SimpleObjects".equals( file.getName() ) ) {
					return file;
				}
			}
		}
		return null;
	}

	private String getSelectedLib(BOrd navNode) {
		// Unlike libName, this keeps the "_lib" suffix, for example ".../SimpleObjects/Pumps_lib"
		// gives "Pumps_lib", which is the folder name the palette path needs.
		String node = navNode.toString();
		return node.substring( node.lastIndexOf( '/' ) + 1, node.length() );
	}

	/**
	 * Method to build pallet file.
	 * 
	 * @param targetLibrary
	 * @param templateTypeDir
	 * @param templateTypePalette
	 * @return
	 */
	private BOrd createPalette(BOrd targetLibrary, String templateTypeDir, String templateTypePalette) {
		// The palette is written inside the library folder, for example
		// ~/EasyTemplates/SimpleObjects/Pumps_lib/etso.palette. It is deleted, rebuilt from the
		// directory tree, filtered and encoded again; an I/O failure returns null.
		BOrd returnOrd = null;
		final String palFilename = Sys.getNiagaraUserHome().getAbsolutePath() + File.separator + "EasyTemplates" + File.separator + templateTypeDir + File.separator
				+ getSelectedLib( targetLibrary ) + File.separator + templateTypePalette;
		File palFile = new File( palFilename );
		try {
			FileUtil.delete( palFile );
		} catch( IOException ioe ) {
			EasyTemplatingLogger.infoWithException( "I/O exception deleting palette file" ,ioe );
		}
		try( ValueDocEncoder palEncoder = new ValueDocEncoder( palFile );) {
			final BFolder rootFolder = makeEtsoFolderStructure( targetLibrary );
			final BFolder filteredFolder = filterBySearchText(rootFolder, tfSearch.getText());
			palEncoder.encodeDocument( filteredFolder );
			returnOrd = BOrd.make( targetLibrary.toString() + "/" + templateTypePalette );
		} catch( IOException ioe ) {
			EasyTemplatingLogger.infoWithException( "IO exception creating palette file" ,ioe );
		}
		return returnOrd;
	}

	
	/**
	 * An empty search leaves the tree untouched; otherwise the folder is pruned in place and the
	 * same object is returned.
	 */
	private BFolder filterBySearchText(BFolder rootFolder, String searchText) {
		if (searchText.isEmpty()) {
			return rootFolder;
		}
		filterBySearchTextRecursively(rootFolder, searchText);
		return rootFolder;
	}
	
	/**
	 * Takes the root bfolder and remove widgets which does not match with search text from the folder.
	 * @param folder The filtered Folder
	 * @param searchText The search text written in the EasyTemplate SideBar (Search)
	 * @return <code>true</code> if the folder needed in the tree and <code>false</code> otherwise
	 */
	private boolean filterBySearchTextRecursively(BFolder folder, String searchText) {
		// Matching ignores case and looks for the text anywhere in the include name, so "pump"
		// keeps "Pump1" and "SumpPump". Folders left with no matches are removed, and the result
		// tells the parent whether to keep this folder.
		boolean currentFolderIsNeeded = false;
		BPxInclude[] pxIncludes = folder.getChildren(BPxInclude.class);
		for (BPxInclude widget : pxIncludes) {
			if( widget.getName().toLowerCase().contains(searchText.toLowerCase())) {
				currentFolderIsNeeded = true;
			}
			else {
				folder.remove(widget);
			}
		}
		BFolder[] subFolders = folder.getChildren(BFolder.class);
		for (BFolder subFolder : subFolders) {		
			boolean subFolderIsNeeded = filterBySearchTextRecursively(subFolder, searchText);
			if (subFolderIsNeeded) {
				currentFolderIsNeeded = true;
			} 
			//Subfolders without any matching widget are removed
			else {
				folder.remove(subFolder);
			}
		}
		return currentFolderIsNeeded;
	}
	
	/**
	 * Method to find templateTypeDirectory
	 * 
	 * @return
	 */
	private String findTemplateTypeDirectory() {
		// The folder name follows the current selection's type and goes into the palette file
		// path.
		String output;
		if( isComplexObject() ) {
			output = "ComplexObjects";
		}
		else {
			output = "SimpleObjects";
		}
		return output;
	}

	/**
	 * Method to find template type palette
	 * 
	 * @return
	 */
	private String findTemplateTypePalette() {
		// Each type has its own palette file name inside the library folder.
		String output;
		if( isComplexObject() ) {
			output = "etco.palette";
		}
		else {
			output = "etso.palette";
		}
		return output;
	}

	/**
	 * Method to find Template file extension
	 * 
	 * @return
	 */
	private String findTemplateFileExtension() {
		// The template file extension is appended to the directory name when the include ord is
		// built.
		String output;
		if( isComplexObject() ) {
			output = ".etco";
		}
		else {
			output = ".etso";
		}
		return output;
	}

	private BFolder makeEtsoFolderStructure(BOrd targetLibrary) {
		// The root BFolder stands for the library folder itself, so its children are the library's
		// contents.
		BFolder folder = new BFolder();
		BDirectory etsoHomeDir = (BDirectory)targetLibrary.resolve().get();
		recurseEtsoTree( etsoHomeDir, folder );
		return folder;
	}

	private void recurseEtsoTree(BDirectory dir, BFolder folder) {
		// Only directories become tree nodes; loose files are ignored, because each template is a
		// directory holding a file of the same name.
		BIFile[] files = dir.listFiles();
		for( BIFile file : files ) {
			if( file.getType() == BDirectory.TYPE ) {
				recurseEtsoTreeInner( folder, file );
			}
		}
	}

	private void recurseEtsoTreeInner(BFolder folder, BIFile file) {
		
		BDirectory subdir = (BDirectory)file;
		if( file.getFileName().endsWith( "_lib" ) ) {
			BEtLibrary library = new BEtLibrary();
			int endIndex = file.getFileName().length() - "_lib".length();
			folder.add( file.getFileName().substring( 0, endIndex ), library );
			recurseEtsoTree( subdir, library );
		} else if( file.getFileName().endsWith( "_dir" ) ) {
			if( subdir.listFiles().length > 0 ) {
				BFolder subfolder = new BFolder();
				int endIndex = file.getFileName().length() - "_dir".length();
				folder.add( file.getFileName().substring( 0, endIndex ), subfolder );
				recurseEtsoTree( subdir, subfolder );
			}
		} else if( isHaveDir( file ) ) {
			BFolder subfolder = new BFolder();
			folder.add( file.getFileName(), subfolder );
			recurseEtsoTree( subdir, subfolder );
		} else {
			BPxInclude pxInclude = new BPxInclude();
			// A template directory "Pump1" gives an include ord ending in ".../Pump1/Pump1.etso",
			// or ".etco" for complex libraries.
			BOrd etsoOrd = BOrd.make( subdir.getAbsoluteOrd() + "/" + file.getFileName() + findTemplateFileExtension() );
			pxInclude.setOrd( etsoOrd );
			double viewSize[] = getEtsoFileViewSize( etsoOrd );
			pxInclude.setLayout( BLayout.makeAbs( 0.0, 0.0, viewSize[0], viewSize[1] ) );
			pxInclude.setEnabled( true );
			pxInclude.setVisible( true );
			// The binding type follows the library type, so dropping the include attaches the
			// matching binding.
			if( isComplexObject() ) {
				pxInclude.add( "EasyTemplatingBinding", new BEasyTemplateComplexBinding() );
			} else {
				pxInclude.add( "EasyTemplatingBinding", new BEasyTemplatingBinding() );
			}
			folder.add( file.getFileName(), pxInclude );
		}
	}

	/**
	 * Method to check whether folder have directory or not
	 * 
	 * @param file
	 * @return
	 */
	private boolean isHaveDir(BIFile file) {
		// Searches depth-first and returns true on the first subdirectory at any depth whose name
		// ends in "_dir".
		boolean bContains = false;
		BINavNode[] childs = file.getNavChildren();
		for( BINavNode node : childs ) {
			BIFile cFile = (BIFile)node;
			if( cFile.isDirectory() && ( cFile.getFileName().endsWith( "_dir" ) ) ) {
				return true;
			} else if( cFile.isDirectory() ) {
				bContains = isHaveDir( cFile );
				if( bContains ) {
					return bContains;
				}
			}
		}
		return bContains;
	}

	// This method will fetch view size from Px file
	private double[] getEtsoFileViewSize(BOrd ord) {
		// Starts from 120 x 120 and keeps that size if the template cannot be resolved or decoded.
		double viewSize[] = { VIEW_SIZE, VIEW_SIZE };
		PxDecoder pxDecoder = null;
		try {
			pxDecoder = new PxDecoder( (BIFile)ord.resolve().get() );
			viewSize = extractViewSize( pxDecoder.decodeDocument() );
			pxDecoder.close();
		}catch( Exception e ) {
			EasyTemplatingLogger.infoWithException( String.format( "Cannot obtain canvas pane view size for: %s ", ord.toString() ),e );
		}
		return viewSize;
	}

	private double[] extractViewSize(BWidget widget) {
		// Takes the first BPane child whose "viewSize" is set and splits its text at the comma,
		// for example "200,150" gives {200.0, 150.0}.
		BWidget[] childWidgets = widget.getChildWidgets();
		for( BWidget child : childWidgets ) {
			if( !( child instanceof BPane ) ) {
				double[] size = extractViewSize( child );
				if( size[0] != VIEW_SIZE || size[1] != VIEW_SIZE ) return size;
			} else {
				BValue v = child.get( "viewSize" );
				if( null != v ) {
					String[] vals = v.toString().split( "," );
					return new double[] { Double.valueOf( vals[0] ), Double.valueOf( vals[1] ) };
				}
			}
		}
		return new double[] { VIEW_SIZE, VIEW_SIZE };
	}

	private boolean ensureDefaultLib() {
		// Returns true at once when the Default library exists; otherwise it tries a single-level
		// mkdir and reports whether that worked.
		boolean success = true;

		File fDefLib = new File( EasyTemplatingWBConst.ET_SO_DEFAULT_LIB_HOME );
		if( fDefLib.exists() ) {
			return true;
		}
		if( !fDefLib.mkdir() ) {
			success = false;
			EasyTemplatingLogger.info( "ensureDefaultLib:Could not make default library" );

		}
		return success;
	}

	private void ensurePropertiesFile() {
		// Writes the current properties only when the properties file does not exist yet, so
		// existing settings are never overwritten here.
		File propertiesFile = new File( EasyTemplatingWBConst.ET_OS_ETSO_HOME.concat( File.separator ).concat("easytemplating.properties") );
		if( propertiesFile.exists() ) return;
		properties.saveETProperties();
	}

	/**
	 * Rendering is skipped for unlicensed sidebars because their versioning and properties fields
	 * were never set.
	 */
	@Override
	public void started() throws Exception {
		if( EasyTemplatingSimpleObjectUtils.isLicensedForETFeature() ) render(false);
	}

	// Easy Templating Sidebar Model
	private class EasyTemplatingSidebarModel extends DefaultNavTreeModel {
		/**
		 * Limits the nav tree to palette folders and includes and hides everything else the
		 * palette might expose.
		 */
		EasyTemplatingSidebarModel(BINavNode node) {
			super( node );
		}
	
		public NavTreeNode makeNavTreeNode(NavTreeNode parent, BINavNode navNode) {
			// Nodes directly under the local host must be kiosk-accessible, hidden components are
			// dropped, and shouldRenderNode decides the rest.
			if( parent == null ) {
				return null;
			}
			if( parent.getNavNode() == BLocalHost.INSTANCE ) {
				BOrd ord = navNode.getNavOrd();
				if(! WbMain.isKioskAccessible( ord ) ) {
					return null;
				}
			}
			if( navNode instanceof BComponent ) {
				BComponent c = (BComponent)navNode;
				if( checkForNullOrHiddenComponent( c ) ) {
					return null;
				}
			}
	
			if( shouldRenderNode( parent.getNavNode().getType(), navNode.getType() ) ) {
				NavTreeNode node = new NavTreeNode( this, parent, navNode );
				// While a search is active, folders open expanded so that matching includes are
				// visible without clicking.
				if ( ! tfSearch.getText().isEmpty() && navNode.getType() == BFolder.TYPE ) {
					node.setExpanded(true);
				}
				return node;
			}
			return null;
		}
	
		private boolean checkForNullOrHiddenComponent(BComponent c) {
			// A component counts as hidden only when it has a parent, a property in that parent,
			// and the hidden flag on that property.
			BComplex cparent = c.getParent();
			Property cprop = c.getPropertyInParent();
			return( cparent != null && cprop != null && Flags.isHidden( cparent, cprop ) );
		}
	
		private boolean shouldRenderNode(Type parentType, Type childType) {
			// Folders and palette files are always shown; includes are shown only directly under a
			// folder or a palette file.
			if( childType == BFolder.TYPE || childType == BPaletteFile.TYPE ) {
				return true;
			}
	
			return ( childType == BPxInclude.TYPE ) && ( ( parentType == BPaletteFile.TYPE ) || ( parentType == BFolder.TYPE ) );
		}
	}

	private class BEtSidebarNavTree extends BNavTree {
		@Override
		public boolean getMultipleSelection() {
			// Multiple selection lets doDelete remove several templates or folders in one command.
			return true;
		}
		@Override
		public CommandArtifact doDelete() throws Exception {
			// Each selected node is mapped to its directory on disk and deleted with its contents;
			// the sync flag is then set and the tree re-rendered.
			for( int k = 0; k < getSelectedObjects().length; k++ ) {
				String deletePath = getEtsoFolderPathFromSelection( k );
				Files.walkFileTree( Paths.get( deletePath ), new TreeDeleter() );		
				EasyTemplatingVersioning.setEnableSyncButton( true );
			}
			render( false );
			return null;
		}


		/**
		 *
		 * User can rename ETSO
		 *
		 * @return error dialog if different ETSO's with the same name exists
		 * @return cancelled dialog if cancel button pressed
		 * @return successful dialog if nothing is wrong
		 * @throws Exception
		 */
		@Override
		public CommandArtifact doRename() throws Exception {
			// Only a single px include can be renamed. The user is prompted until the name is
			// unused or the prompt is cancelled; the template file is renamed, then its directory,
			// and simple object renames also update references in complex files.
			BObject selection = getSelectedObject();
			boolean isComplexObj = isComplexObject();
			Mark mark = new Mark(selection);
			// The first name segment of the selection is the template name, which is also the name
			// of its directory and file.
			String existingDirectoryName = mark.getName(0);

			if(!( ( getSelectedObjects()[0] ) instanceof BPxInclude)) {
				BDialog.error(this, lex.getText("EasyTemplate.Cannot.Rename"));
				return null;
			}
			
			EtsoRenamedPaths updateEtsoPaths = getFilePathsForRenamedEt( existingDirectoryName,isComplexObj ? ".etco" : ".etso" );
			if(updateEtsoPaths.bCancelled) {
				return null;
			}
			String objectType = isComplexObj ? lex.get("EasyTemplate.ETCO.Error") : lex.get("EasyTemplate.ETSO.Error");

			// The check is against the renamed directory, so choosing the name of an existing
			// sibling template re-prompts.
			while(updateEtsoPaths.fUpdatedDirectory.exists()) {
				 BDialog.error(this, lex.getText("EasyTemplate.ET.Name.exists"));
				 updateEtsoPaths = getFilePathsForRenamedEt( existingDirectoryName,isComplexObj ? ".etco" : ".etso" );
				 if(updateEtsoPaths.bCancelled) {
					 return null;
				 }
			}

			boolean success = isSuccess(updateEtsoPaths);

			if(! success) {
				BDialog.error(this, lex.getText("EasyTemplate.ET.Rename.Error", new Object[] { objectType }) );
				return null;
			}

			findAllETSOReferencesAndBuildpAth(isComplexObj , updateEtsoPaths);
			render( false );
			return null;
		}

		private void findAllETSOReferencesAndBuildpAth(boolean isComplexObj, EtsoRenamedPaths updateEtsoPaths) {
			// Only simple objects are included by complex objects, so only their renames need the
			// complex files rewritten.
			if( !isComplexObj ) {
				findAllSimpleObjectReferences(updateEtsoPaths);
			}
			StringBuilder path = new StringBuilder( PREFIX );
			path.append( File.separator ).append( isComplexObj ? "ComplexObjects" : "SimpleObjects" );
			path.append( File.separator ).append( getSelectedLib() + "_lib" );
			// A rename counts as a library change and turns on the sync flag.
			EasyTemplatingVersioning.setEnableSyncButton(true);
			if(! updateEtsoPaths.fExistingDirectory.setWritable(false) ) {
				EasyTemplatingLogger.info("Unable to set file writable: " + updateEtsoPaths.fExistingDirectory.getPath());
			}		
		}

		/**
		 *
		 * Check if we can rename the file and directory.
		 *
		 * @param updateEtsoPaths
		 * @return <code>true</code> if we can rename the file and directory or-else<code>false</code>
		 */
		private boolean isSuccess(EtsoRenamedPaths updateEtsoPaths){
			// Clears the read-only flags for all users, then renames the file inside the old
			// directory before the directory itself, for example ".../Pump1/Pump1.etso" to
			// ".../Pump1/Pump2.etso", then ".../Pump1" to ".../Pump2"; if the file rename fails,
			// the directory is not renamed.
			boolean success = false;
			try {
				if(! updateEtsoPaths.fExistingDirectory.setWritable(true, false) ) {
					EasyTemplatingLogger.info("Unable to set file writable: " + updateEtsoPaths.fExistingDirectory.getPath());
				}
				if(! updateEtsoPaths.fExistingEtso.setWritable(true, false) ) {
					EasyTemplatingLogger.info("Unable to set file writable: " + updateEtsoPaths.fExistingEtso.getPath());
				}
				success = updateEtsoPaths.fExistingEtso.renameTo(updateEtsoPaths.fUpdatedEtso) && updateEtsoPaths.fExistingDirectory.renameTo(updateEtsoPaths.fUpdatedDirectory);
			} catch( Exception ex ) {
				if( LOGGER.isLoggable( Level.FINER ) ) {
					LOGGER.log( Level.FINER, String.format( "Unable to rename %s to %s", updateEtsoPaths.fExistingEtso, updateEtsoPaths.fUpdatedEtso ), ex );
				}
			}
			return success;
		}

		/**
		 *
		 * Method used for getting all required paths for renaming the file return nothing
		 * if a user cancels the rename
		 *
		 * @param existingDirectoryName name of the file
		 * @param templatetype
		 * @return EtsoRenamedPaths if not cancelled else interrupt
		 */
		private EtsoRenamedPaths getFilePathsForRenamedEt(String existingDirectoryName, String templatetype) {
			// A cancelled prompt returns a marker object whose paths are all null; callers check
			// bCancelled before using any of them.
			String fileNameToSave = BDialog.prompt( this, lex.getText("EasyTemplate.Rename.Title"), existingDirectoryName, 60 );

			if( fileNameToSave == null ) {
				return new EtsoRenamedPaths(true);
			}

			String sExistingDirectory = getEtsoFolderPathFromSelection( 0 ) + File.separator;
			String sExistingEtso = sExistingDirectory + "/" + existingDirectoryName + templatetype;

			File fExistingDirectory = new File(sExistingDirectory);
			// The directory path ends with a separator, so only a whole path segment equal to the
			// old name is replaced, not the library or a folder that merely contains it.
			File fUpdatedDirectory = new File(sExistingDirectory.replace( File.separator + existingDirectoryName + File.separator,File.separator + fileNameToSave + File.separator ));
			File fExistingEtso = new File(sExistingEtso);
			File fUpdatedEtso = new File(sExistingEtso.replace( existingDirectoryName + templatetype,fileNameToSave + templatetype));
			return new EtsoRenamedPaths(fExistingDirectory,fExistingEtso,fUpdatedDirectory,fUpdatedEtso);
		}

		/**
		 * Method to get current selected ETSO file path.
		 * 
		 * @param selectionIndex
		 * @return
		 */
		private String getEtsoFolderPathFromSelection(int selectionIndex) {
			// Rebuilds the disk path from the tree path, skipping the root node. Every level
			// except an include's own node gets "_dir", for example Valves > Pump1 gives
			// ".../Pumps_lib/Valves_dir/Pump1"; a selected folder also gets "_dir" on its last
			// level.
			StringBuilder path= new StringBuilder( PREFIX );
			path.append( File.separator ).append( isComplexObject() ? "ComplexObjects" : "SimpleObjects" );
			path.append( File.separator ).append( libDropDown.getSelectedItem() + "_lib" );
			TreeNode[] nodes = getSelection().getNodes()[ selectionIndex ].getPathFromRoot();
			int nodeCount = nodes.length;
			int folderFragOffset = getSelectedObjects()[ selectionIndex ] instanceof BPxInclude ? 1 : 0; // ETSO path doesn't have the dir suffix/extension
			for( int n = 1; n < nodeCount; n++ ) {
				String folderFrag = nodes[ n ].getText();
				if( n < ( nodeCount - folderFragOffset ) ) {
					folderFrag += "_dir";
				}
				path.append( File.separator ).append( folderFrag );
			}
			return path.toString();
		}

		
		/*
		 * EasyTemplate Rename ETSO object Class
		 */
		private class EtsoRenamedPaths {
			/**
			 * Holds the old and new template file and directory for one rename, or only the
			 * cancelled flag.
			 */
			private File fExistingDirectory;
			private File fExistingEtso;
			private File fUpdatedEtso;
			private File fUpdatedDirectory;
			private boolean bCancelled;
			
			public EtsoRenamedPaths(File existingDirectory ,File existingEtso ,File updatedDirectory , File updatedEtso) {
				this.fExistingDirectory = existingDirectory;
				this.fExistingEtso = existingEtso;
				this.fUpdatedDirectory = updatedDirectory;
				this.fUpdatedEtso = updatedEtso;
				this.bCancelled = false;
			}
			public EtsoRenamedPaths(boolean cancelled) {
				this.bCancelled = cancelled;
			}	
		}

		/**
		 * Files are deleted as they are visited and each directory after its contents; read-only
		 * flags are cleared first, and any failure is logged without stopping the walk.
		 */
		private class TreeDeleter extends SimpleFileVisitor< Path > {
			@Override
			public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
				try {
					File folder = dir.toFile();
					if(! folder.setWritable(true)) {
						EasyTemplatingLogger.info("Failed to remove read-only flag from directory: " + folder.getPath());
					}
					Files.deleteIfExists( dir );
				} catch( IOException ioe ) {
					EasyTemplatingLogger.infoWithException( String.format( "Failed to delete path: %s", dir ),ioe );
				}
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path path, BasicFileAttributes attr) {
				if(! attr.isDirectory() ) {
					try {
						File file = path.toFile();	
						if(! file.setWritable(true) ) {
							EasyTemplatingLogger.info("Failed to remove read-only flag from file: " + file.getPath());
						}
						Files.deleteIfExists( path );
					} catch( IOException ioe ) {
						EasyTemplatingLogger.infoWithException( String.format( "Failed to delete path: %s", path ),ioe );
					}
				}
				return FileVisitResult.CONTINUE;
			}
		}
	}

	/**
	 * Inner class for moving files that are outside the default library into it.
	 * 
	 *
	 */
	private class DefaultLibFileManager extends SimpleFileVisitor< Path > {

		/**
		 * Mirrors a stray directory into the Default library by replacing the home prefix with the
		 * Default library path. Directories are created before their files are moved and are
		 * deleted once emptied. Paths containing "Default_lib" are left alone, and
		 * Files.createDirectory fails when the target already exists, which ends the walk.
		 */
		@Override
		public FileVisitResult preVisitDirectory(Path path, BasicFileAttributes attr) throws IOException {
			if(! path.toString().contains( "Default_lib" ) ) {
				Files.createDirectory( Paths.get( path.toString().replace( EasyTemplatingWBConst.ET_OS_ETSO_HOME, EasyTemplatingWBConst.ET_SO_DEFAULT_LIB_HOME ) ) );
				try {
					easyTemplatingVersioning.startVersioning( path.toString() , true);
				} catch( EasyTemplatingVersioningException e ) {
					EasyTemplatingLogger.infoWithException( "Error occurred in preVisitDirectory() method." ,e );
				}
			}
			return FileVisitResult.CONTINUE;

		}

		@Override
		public FileVisitResult postVisitDirectory(Path path, IOException ioe) throws IOException {
			// Directories ending in "etsoFiles" are kept after their files have been moved out.
			if(! path.toString().contains( "Default_lib" ) && ! path.toString().endsWith( "etsoFiles" )) {
				Files.delete( path );
			}
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult visitFile(Path path, BasicFileAttributes attr) throws IOException {
			if(! path.toString().contains( "Default_lib" ) ) {
				Files.move( path , Paths.get( path.toString().replace( EasyTemplatingWBConst.ET_OS_ETSO_HOME, EasyTemplatingWBConst.ET_SO_DEFAULT_LIB_HOME ) ) );
			}
			return FileVisitResult.CONTINUE;
		}
	}

	/**
	 * Method returns true if library selected is a complex object
	 * 
	 * @return <code>true</code> if selected library is a complex object or-else<code>false</code>.
	 */
	private boolean isComplexObject() {
		// Compares the icon of the item at selectedIndex with the complex library icon;
		// selectedIndex may point to a hovered item as well as the selected one.
		BImage complexImage = BImage.make( BIcon.std( OBJECT_PNG ) );
		BImage image = libDropDown.getList().getModel().getItemIcon( selectedIndex );
		return complexImage.equals( image );
	}

	/**
	 * isComplexObject
	 * 
	 * @param selectedIndex
	 * @return <code>true</code> if selected library is a complex object or-else<code>false</code>.
	 */
	private boolean isComplexObject(int selectedIndex) {
		// Same icon test for any index, which updateSelectedLibrary uses while scanning the list.
		BImage complexImage = BImage.make( BIcon.std( OBJECT_PNG ) );
		BImage image = libDropDown.getList().getModel().getItemIcon( selectedIndex );
		return complexImage.equals( image );
	}

	private void enabledSyncButton(String libraryToUpdateVersion, boolean isSimpleObj) {
		// Asks whether to version the library being left. An answer of 4 versions it and reports
		// the new version; an answer of 8 shows a cancel message. Both clear the sync flag, and
		// any other answer leaves it set.
		int confirmVersionUpdation = 8;
		String etObjType = "Simple Object";
		try {
			if (! isSimpleObj) {
				etObjType = "Complex Object";
			}
			confirmVersionUpdation = BDialog.confirm(getParentWidget(),
					lex.getText("EasyTemplate.version.confirm.dialog.box.title"),
					lex.getText("EasyTemplate.version.confirm.dialog.box.message", new Object[] { libraryToUpdateVersion, etObjType }));
			if(confirmVersionUpdation == 4) {
				String libPath = EasyTemplateUtil.findLibraryPath( isSimpleObj, false, libraryToUpdateVersion );
				easyTemplatingVersioning.startVersioning( libPath, false );
				BDialog.message(getParentWidget(),lex.getText("EasyTemplate.version.update.success.message", new Object[]{ libraryToUpdateVersion, etObjType, easyTemplatingVersioning.getLibVersion(libPath)}));
               	EasyTemplatingVersioning.setEnableSyncButton(false);
            } else if (confirmVersionUpdation == 8) {
                 BDialog.message(getParentWidget(), lex.getText("EasyTemplate.version.update.cancel.message"));
             	 EasyTemplatingVersioning.setEnableSyncButton(false);
            }
		}catch(EasyTemplatingVersioningException e) {
			EasyTemplatingLogger.infoWithException( "Error occurred in render() method." ,e );	
		}
			
	}

	/**
	 * method takes EtsoRenamedPaths as an argument and decode complex object file
	 * validates and decodes each BWidget into complex files and encode widgets into
	 * complex object file.
	 * 
	 * @param updateEtsoPaths
	 */
	private void findAllSimpleObjectReferences(BEtSidebarNavTree.EtsoRenamedPaths updateEtsoPaths) {
		// Every file under ComplexObjects is decoded as px, updated and encoded again, even when
		// it holds no reference to the renamed object.
		BDirectory fileDirectory = (BDirectory) BOrd.make( "local:|file:~EasyTemplates/ComplexObjects" ).resolve().get();
		if(fileDirectory != null) {
			List<BIFile> files = EasyTemplatingUtils.loadAllFilesToList( fileDirectory );
			for( BIFile inputFile : files ) {
				findSimpleObjectReferencesOfFile(updateEtsoPaths, inputFile);
			}
		}
	}

	private void findSimpleObjectReferencesOfFile(final BEtSidebarNavTree.EtsoRenamedPaths updateEtsoPaths, BIFile inputFile) {
		try {
			// Files are opened for writing for all users while being rewritten and made read-only
			// again afterwards; a decode or encode failure is logged and leaves the file as it was
			// at that point.
			if(! EasyTemplatingUtils.getFile( inputFile ).setWritable(true, false) ) {
				EasyTemplatingLogger.info("Unable to set file writable: " + EasyTemplatingUtils.getFile( inputFile ).getPath());
			}
			PxDecoder decodedPx = new PxDecoder(inputFile);
			BWidget rootWidget = decodedPx.decodeDocument();
			getPxIncludeFile( rootWidget, updateEtsoPaths);
			decodedPx.close();
			PxEncoder encodedPx = new PxEncoder(inputFile.getOutputStream());
			encodedPx.encodeDocument(rootWidget);
			encodedPx.close();
			if(! EasyTemplatingUtils.getFile( inputFile ).setWritable(false, false) ) {
				EasyTemplatingLogger.info("Unable to set file writable: " + EasyTemplatingUtils.getFile( inputFile ).getPath());
			}
		}catch (Exception exp) {
			if( LOGGER.isLoggable( Level.FINER ) ) {
				LOGGER.log( Level.FINER, String.format( "Unable to decode complex file: %s", inputFile.getFileName() ), exp );
			}
		}

	}




	// This method will fetch pxIncludefiles
	private void getPxIncludeFile(BWidget inputWidget, final BEtSidebarNavTree.EtsoRenamedPaths updateEtsoPaths) {
		// Walks the widget tree depth-first but does not descend into includes. An include whose
		// ord contains the old file name gets both its directory segment and its file name
		// changed, for example ".../Pump1/Pump1.etso" becomes ".../Pump2/Pump2.etso".
		inputWidget.lease();
		BWidget[] widgets = inputWidget.getChildWidgets();
		for( BWidget widget : widgets ) {
			if( widget instanceof BPxInclude ) {
				BPxInclude pxIncludeEntry = (BPxInclude)widget;
				if( pxIncludeEntry.getOrd().toString().contains( updateEtsoPaths.fExistingEtso.getName() ) ) {
					String existingEt = updateEtsoPaths.fExistingEtso.getName().replace(".etso", "");
					String newEt = updateEtsoPaths.fUpdatedEtso.getName().replace(".etso", "");
					String newOrd = pxIncludeEntry.getOrd().toString().replace( "/" + existingEt + "/" , "/" + newEt + "/");
					newOrd = newOrd.replace( existingEt + ".etso" , newEt + ".etso");
					pxIncludeEntry.asComponent().set(pxIncludeEntry.getProperty("ord") , BOrd.make( newOrd ));
					checkPopUpbindingInWidget( widget, existingEt, newEt );
				}
			} else {
				getPxIncludeFile( widget, updateEtsoPaths );
			}
		}
	}

	private void checkPopUpbindingInWidget(BWidget widget, String existingEt, String newEt) {
		// Only the directory segment of the popup ord is replaced, for example ".../Pump1/x.px"
		// becomes ".../Pump2/x.px".
		if( widget.get("popupOrd") != null ) {
			String popUpOrd = widget.get("popupOrd").toString().replace( "/" + existingEt + "/" , "/" + newEt + "/");
			widget.set("popupOrd" , BOrd.make( popUpOrd ));
		}
	}
}
