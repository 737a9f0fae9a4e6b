/*
 * Collects the control points, control schedules, schedule exports and history imports that the
 * station's Px graphics refer to. It starts from every PxView found by a BQL query and parses that
 * view's Px file and every Px file it includes, breadth first and with their variables. It then
 * resolves the non-file ords it found: neql ords by query against the view's parent,
 * "station:|slot:" ords against the station, and "slot:" ords against the view's parent. Every
 * parsed PxFileInfo goes into a static cache that is emptied at the start of each public call. The
 * cache prevents re-parsing and records which files the views reached. Px files under the station
 * file space that no view reached are parsed afterwards, and only their absolute ords are used.
 */
package com.honeywell.point.data.manager.util;

import com.honeywell.point.data.manager.beans.PxFileInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.BPxView;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.driver.history.BHistoryImport;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BControlSchedule;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

public class PxViewUtil
{
	private static final String FILE = "file:";
	private static final String STATION = "station:";
	private static final String SLOT = "slot:";
	private static final String STATION_SLOT = "station:|slot:";
	private static final String NEQL = "neql:";
	private static final String BQL = "bql:";
	private static final String VIRTUAL = "virtual:";
	private static final String PX = ".px";
	private static final String STATION_HOME = "file:^";
	private static final String ET_EASY_TEMPLATES_FOLDER = "file:^EasyTemplates";
	private static final String ET_EASY_TEMPLATES_BULK_DEPLOY_FOLDER = "file:^EasyTemplatesBulkDeploy";
	private static final Logger LOGGER = Logger.getLogger("EasyDatabaseManager");
	/**
	 * Searched linearly by file ord plus variables. After the view pass it holds every Px file
	 * reached from a view, which getHandledPxFileOrds reads; it is static and shared by all calls.
	 */
	private static final List<PxFileInfo> pxFileInfoCache = new LinkedList<>();

	private PxViewUtil()
	{
	}

	/**
	 * addTagsPoints adds components found through neql ords; addPxPoints adds absolute and
	 * relative ords from views plus absolute ords from Px files no view reached. With both flags
	 * false the view scan still runs and clears the cache, and the result is empty.
	 */
	public static Set<BComponent> getAllComponentsUsedInPxView(final boolean addTagsPoints, final boolean addPxPoints)
	{
		// Clearing first keeps parse results from an earlier call out of this one and makes the
		// handled set below reflect only this run.
		pxFileInfoCache.clear();
		final Set<BComponent> result = new HashSet<>();
		final Set<BPxView> allPxViews = getAllPxViewsFromStation();
		final Map<BComponent, Set<String>> ordMap = getNonFileOrdsFromPxViews(allPxViews);
		if (addTagsPoints)
		{
			result.addAll(parseTagBasedOrds(ordMap));
		}
		if (addPxPoints)
		{
			result.addAll(parseAbsoluteOrds(ordMap));
			result.addAll(parseRelativeOrds(ordMap));
		}
		if (addPxPoints)
		{
			// Files already parsed through a view are removed by exact string equality of the ord,
			// so only unreached Px files are parsed here. These files have no owning component, so
			// relative and tag-based ords from them are not resolved.
			final Set<String> allPxFileOrds = getAllPxFileOrdsUnderStationFolder();
			final Set<String> handledPxFileOrds = getHandledPxFileOrds();
			allPxFileOrds.removeAll(handledPxFileOrds);
			final Set<String> ords = new HashSet<>();
			for (final String pxFileOrd : allPxFileOrds)
			{
				ords.addAll(getNonFileOrdsFromPxFileRecursively(pxFileOrd, BFacets.NULL));
			}
			final Set<BComponent> absoluteComps = parseAbsoluteOrds(ords);
			result.addAll(absoluteComps);
		}
		return result;
	}

	private static Set<BPxView> getAllPxViewsFromStation()
	{
		try
		{
			final Set<BPxView> result = new HashSet<>();
			// The query, resolved against the station, returns a table whose rows are the PxView
			// components.
			final String bql = "bql:select * from baja:PxView";
			// @formatter:off
			try (final TableCursor cursor = ((BITable) BOrd.make(bql).get(Sys.getStation())).cursor())
			// @formatter:on
			{
				while (cursor.next())
				{
					final BPxView pxView = (BPxView) cursor.get();
					result.add(pxView);
				}
			}
			return result;
		}
		catch (final Exception ex)
		{
			// Any failure drops the whole view pass to an empty set and is logged only at FINER.
			if (LOGGER.isLoggable(Level.FINER))
			{
				LOGGER.log(Level.FINER, "Failed to get all px views from station", ex);
			}
			return Collections.emptySet();
		}
	}

	/**
	 * Keyed by the view's parent component, which later serves as the base for relative and neql
	 * ords. Views with no ords, or whose parent is not a BComponent, are left out, and the ords of
	 * all views under one parent are merged into one set.
	 */
	private static Map<BComponent, Set<String>> getNonFileOrdsFromPxViews(Set<BPxView> pxViews)
	{
		final Map<BComponent, Set<String>> result = new HashMap<>();
		for (final BPxView pxView : pxViews)
		{
			final Set<String> ords = getNonFileOrdsFromPxView(pxView);
			if (!ords.isEmpty())
			{
				final BComplex parent = pxView.getParent();
				if (parent instanceof BComponent)
				{
					result.computeIfAbsent((BComponent) parent, k -> new HashSet<>()).addAll(ords);
				}
			}
		}
		return result;
	}

	private static Set<String> getNonFileOrdsFromPxView(final BPxView pxView)
	{
		final BOrd ord = pxView.getPxFile();
		// Only ords such as "file:^px/Home.px" pass: they must start with "file:" and end with
		// ".px". Any other view yields an empty set.
		if (ord == null || ord.isNull() || ord.toString().isEmpty() || !ord.toString().startsWith(FILE) || !ord.toString().endsWith(PX))
		{
			return Collections.emptySet();
		}
		try
		{
			// The view's own file is the root and is parsed with BFacets.NULL as its variables.
			return getNonFileOrdsFromPxFileRecursively(ord.toString(), BFacets.NULL);
		}
		catch (final Exception ex)
		{
			if (LOGGER.isLoggable(Level.FINER))
			{
				LOGGER.log(Level.FINER, String.format("Failed to resolve px file: %s", ord.toString()), ex);
			}
			return Collections.emptySet();
		}
	}

	/**
	 * Walks a file and its included files breadth first. Each (file ord, variables) pair
	 * contributes its ords once per call through handledPxFiles. The same file under different
	 * variables counts as a separate entry. Example: A includes B with {x=1}, and B includes A
	 * with NULL. A is handled and B is queued; B is handled, and its reference to A is not queued
	 * because A is handled, so the loop ends.
	 */
	private static Set<String> getNonFileOrdsFromPxFileRecursively(final String fileOrd, final BFacets variables)
	{
		final Set<String> result = new HashSet<>();
		final List<PxFileInfo> handledPxFiles = new LinkedList<>();
		final Queue<PxFileInfo> queue = new LinkedList<>();
		queue.offer(new PxFileInfo(fileOrd, variables));
		while (!queue.isEmpty())
		{
			final PxFileInfo queuedPxFile = queue.poll();
			final String queuedFileOrd = queuedPxFile.getFileOrd();
			final BFacets queuedVariables = queuedPxFile.getVariables();
			// Fetched even for a pair that is already handled, because its referrals are still
			// checked below. A cache miss parses the file here.
			final PxFileInfo cachedPxFile = getPxFileInfoFromCache(queuedFileOrd, queuedVariables);
			// A pair can sit in the queue twice if it was referenced twice before being polled;
			// this check keeps its ords from being counted a second time.
			if (!isPxFileHandled(handledPxFiles, queuedFileOrd, queuedVariables))
			{
				result.addAll(cachedPxFile.getHandledOrds());
				handledPxFiles.add(new PxFileInfo(queuedFileOrd, queuedVariables));
			}
			final List<PxFileInfo> referredPxFiles = cachedPxFile.getPxFileInfos();
			for (final PxFileInfo info : referredPxFiles)
			{
				if (!isPxFileHandled(handledPxFiles, info.getFileOrd(), info.getVariables()))
				{
					queue.offer(new PxFileInfo(info.getFileOrd(), info.getVariables()));
				}
			}
		}
		return result;
	}

	private static boolean isPxFileHandled(final List<PxFileInfo> handledPxFiles, final String fileOrd, final BFacets variables)
	{
		for (final PxFileInfo info : handledPxFiles)
		{
			// A match needs both the same ord string and equal BFacets variables.
			if (info.getFileOrd().equals(fileOrd) && info.getVariables().equals(variables))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the cached entry for this pair if there is one. Otherwise it parses a new PxFileInfo
	 * and appends it, so later lookups in the same call reuse it.
	 */
	private static PxFileInfo getPxFileInfoFromCache(final String fileOrd, final BFacets variables)
	{
		for (final PxFileInfo obj : pxFileInfoCache)
		{
			if (obj.getFileOrd().equals(fileOrd) && obj.getVariables().equals(variables))
			{
				return obj;
			}
		}
		final PxFileInfo obj = new PxFileInfo(fileOrd, variables);
		obj.parse();
		pxFileInfoCache.add(obj);
		return obj;
	}

	/**
	 * Absolute ords from all views are merged first, so an ord shared by several views is resolved
	 * against the station only once. The owning component is not used.
	 */
	private static Set<BComponent> parseAbsoluteOrds(final Map<BComponent, Set<String>> ordMap)
	{
		final Set<BComponent> result = new HashSet<>();
		final Set<String> allOrds = new HashSet<>();
		for (final Map.Entry<BComponent, Set<String>> entry : ordMap.entrySet())
		{
			allOrds.addAll(getAbsoluteOrds(entry.getValue()));
		}
		for (final String ord : allOrds)
		{
			final BComponent comp = getComponentRecursively(ord, Sys.getStation());
			if (comp != null)
			{
				result.add(comp);
			}
		}
		return result;
	}

	/**
	 * Each view's relative ords are resolved against that view's parent, so the same "slot:" text
	 * can resolve to different components under different views.
	 */
	private static Set<BComponent> parseRelativeOrds(final Map<BComponent, Set<String>> ordMap)
	{
		final Set<BComponent> result = new HashSet<>();
		for (final Map.Entry<BComponent, Set<String>> entry : ordMap.entrySet())
		{
			final BComponent base = entry.getKey();
			final Set<String> ords = getRelativeOrds(entry.getValue());
			for (final String ord : ords)
			{
				final BComponent comp = getComponentRecursively(ord, base);
				if (comp != null)
				{
					result.add(comp);
				}
			}
		}
		return result;
	}

	private static Set<BComponent> parseTagBasedOrds(final Map<BComponent, Set<String>> ordMap)
	{
		final Set<BComponent> result = new HashSet<>();
		for (final Map.Entry<BComponent, Set<String>> entry : ordMap.entrySet())
		{
			final BComponent base = entry.getKey();
			final Set<String> ords = getTagBasedOrds(entry.getValue());
			for (final String ord : ords)
			{
				final BComponent comp = getComponentFromNeql(ord, base);
				if (comp != null)
				{
					result.add(comp);
				}
			}
		}
		return result;
	}

	/**
	 * Keeps ords that start with "station:|slot:" and contain neither "bql:" nor "virtual:".
	 * Example: "station:|slot:/Drivers/A" is kept and "station:|slot:/Drivers|bql:select *" is
	 * dropped.
	 */
	public static Set<String> getAbsoluteOrds(final Set<String> ords)
	{
		final Set<String> result = new HashSet<>(ords);
		result.removeIf(ord -> !ord.startsWith(STATION_SLOT) || ord.contains(BQL) || ord.contains(VIRTUAL));
		return result;
	}

	/**
	 * "station:|slot:" does not start with "slot:", so this set never overlaps getAbsoluteOrds for
	 * the same input.
	 */
	public static Set<String> getRelativeOrds(final Set<String> ords)
	{
		final Set<String> result = new HashSet<>(ords);
		result.removeIf(ord -> !ord.startsWith(SLOT) || ord.contains(BQL) || ord.contains(VIRTUAL));
		return result;
	}

	/**
	 * Only the "neql:" prefix is checked; bql and virtual content are not filtered here.
	 */
	public static Set<String> getTagBasedOrds(final Set<String> ords)
	{
		final Set<String> result = new HashSet<>(ords);
		result.removeIf(ord -> !ord.startsWith(NEQL));
		return result;
	}

	/**
	 * Tries the ord, then each ord.getParent() in turn, until one resolves to one of the four
	 * accepted types or the ord becomes null. A resolve failure is logged, and the loop moves to
	 * the parent instead of giving up.
	 */
	private static BComponent getComponentRecursively(final String ordStr, final BObject base)
	{
		BOrd ord = BOrd.make(ordStr);
		try
		{
			while (ord != null && !ord.isNull())
			{
				try
				{
					final Object obj = ord.get(base);
					if (obj instanceof BControlPoint || obj instanceof BControlSchedule || obj instanceof BScheduleExport
							|| obj instanceof BHistoryImport)
					{
						return (BComponent) obj;
					}
				}
				catch (final Exception ex)
				{
					if (LOGGER.isLoggable(Level.FINER))
					{
						LOGGER.log(Level.FINER, String.format("Failed to parse ord: %s", ord), ex);
					}
				}
				ord = ord.getParent();
			}
			return null;
		}
		catch (final Exception ex)
		{
			if (LOGGER.isLoggable(Level.FINER))
			{
				LOGGER.log(Level.FINER, String.format("Failed to get Parent for ord: %s", ord), ex);
			}
			return null;
		}
	}

	/**
	 * An neql ord resolved against the view's parent usually yields a table. Only its first row is
	 * used, and an empty table gives null. A non-table result is walked directly.
	 */
	private static BComponent getComponentFromNeql(final String neql, final BObject base)
	{
		try
		{
			final BObject neqlObject = BOrd.make(neql).get(base);
			if (neqlObject instanceof BITable)
			{
				try (final TableCursor cursor = ((BITable) neqlObject).cursor())
				{
					if (cursor.next())
					{
						final BObject obj = (BObject) cursor.get();
						return getComponentRecursively(obj);
					}
					else
					{
						return null;
					}
				}
			}
			else
			{
				return getComponentRecursively(neqlObject);
			}
		}
		catch (final Exception ex)
		{
			if (LOGGER.isLoggable(Level.FINER))
			{
				LOGGER.log(Level.FINER, String.format("Failed to parse neql: %s", neql), ex);
			}
			return null;
		}
	}

	/**
	 * Climbs the slot parent chain from obj itself and returns the first ancestor of an accepted
	 * type. For example, a property nested inside a control point yields that point. A
	 * non-BComplex value, or a chain with no match, gives null.
	 */
	private static BComponent getComponentRecursively(final BObject obj)
	{
		if (!(obj instanceof BComplex))
		{
			return null;
		}
		BComplex complexObj = (BComplex) obj;
		while (complexObj != null)
		{
			if (complexObj instanceof BControlPoint || complexObj instanceof BControlSchedule || complexObj instanceof BScheduleExport
					|| complexObj instanceof BHistoryImport)
			{
				return (BComponent) complexObj;
			}
			complexObj = complexObj.getParent();
		}
		return null;
	}

	private static Set<String> getAllPxFileOrdsUnderStationFolder()
	{
		try
		{
			// "file:^" is the station home directory; the whole tree below it is scanned.
			final BDirectory rootFolder = (BDirectory) BOrd.make(STATION_HOME).get(Sys.getStation());
			final Set<BIFile> files = getPxFilesRecursively(rootFolder);
			final Set<String> result = new HashSet<>();
			for (final BIFile file : files)
			{
				result.add(file.getFilePath().toString());
			}
			return result;
		}
		catch (final Exception ex)
		{
			if (LOGGER.isLoggable(Level.FINER))
			{
				LOGGER.log(Level.FINER, "Failed to get all px file ords which are stored under station folder", ex);
			}
			return Collections.emptySet();
		}
	}

	/**
	 * The two template folders and everything beneath them are skipped. Other subdirectories are
	 * searched recursively, and files are picked by a case-sensitive ".px" suffix.
	 */
	private static Set<BIFile> getPxFilesRecursively(final BDirectory folder)
	{
		if (folder.getFilePath().toString().equals(ET_EASY_TEMPLATES_FOLDER)
				|| folder.getFilePath().toString().equals(ET_EASY_TEMPLATES_BULK_DEPLOY_FOLDER))
		{
			return Collections.emptySet();
		}
		else
		{
			final Set<BIFile> result = new HashSet<>();
			final BIFile[] childFiles = folder.listFiles();
			for (final BIFile childFile : childFiles)
			{
				if (childFile instanceof BDirectory)
				{
					result.addAll(getPxFilesRecursively((BDirectory) childFile));
				}
				else if (childFile.getFileName().endsWith(PX))
				{
					result.add(childFile);
				}
			}
			return result;
		}
	}

	/**
	 * Uses the file ord only and ignores variables, so a file parsed under any variables counts as
	 * handled.
	 */
	private static Set<String> getHandledPxFileOrds()
	{
		final Set<String> result = new HashSet<>();
		for (final PxFileInfo info : pxFileInfoCache)
		{
			result.add(info.getFileOrd());
		}
		return result;
	}

	/**
	 * Same resolution as the map overload, but for a flat set of ords with no owning view.
	 */
	private static Set<BComponent> parseAbsoluteOrds(final Set<String> ords)
	{
		final Set<BComponent> result = new HashSet<>();
		final Set<String> absoluteOrds = getAbsoluteOrds(ords);
		for (final String ord : absoluteOrds)
		{
			final BComponent comp = getComponentRecursively(ord, Sys.getStation());
			if (comp != null)
			{
				result.add(comp);
			}
		}
		return result;
	}
}
