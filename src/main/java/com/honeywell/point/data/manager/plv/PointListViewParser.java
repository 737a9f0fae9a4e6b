/*
 * Reads the saved views file from the station file space, turns each View element into a criteria
 * or point entity, then resolves those entities to control points. findAllPoints drives the flow.
 * getAllViewEntities parses the XML. Each criteria view then splits its filter on '+', gathers
 * candidate points under its node (a px file or a station ord), and keeps those whose lowercased
 * display name matches the wildcard translated into a regular expression. Each point view resolves
 * its handles one by one. Only numeric, boolean, enum and string points are returned, and lookup
 * or parse failures are logged at FINER and yield empty results instead of exceptions.
 */
package com.honeywell.point.data.manager.plv;

import com.honeywell.point.data.manager.util.PxFileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * Used to parse Views.xml file for PointListView service.
 */
public class PointListViewParser {

	/**
	 * Station-relative file ord. When the file does not exist the resolve fails, so
	 * getAllViewEntities returns an empty list and findAllPoints finds no points.
	 */
	private static final String VIEWS_FILE_LOCATION = "file:^resources/Views/Views.xml";

	private static final String VIEWS = "Views";
	private static final String NODE = "node";
	private static final String VIEW = "View";
	private static final String NAME = "name";
	private static final String ID = "id";
	private static final String TYPE = "type";
	private static final String FILTER_QUERY = "FilterQuery";
	private static final String CRITERIA = "criteria";
	private static final String ALARM = "Alarm";
	private static final String OVERRIDE = "Override";
	private static final String HISTORY = "History";
	private static final String SELECTED = "selected";
	private static final String POINT = "Point";
	private static final String HANDLE = "handle";

	/**
	 * Type codes read from each View element's type attribute; any other value is logged and that
	 * view is skipped.
	 */
	private static final int TYPE_CRITERIA = 2;
	private static final int TYPE_POINT = 1;

	private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");


	
	
	
	  /**
	   * Returns the union of the points of every view, so a point instance matched by several
	   * views appears once. With no views file the result is empty. Each entity's type is unboxed
	   * in these comparisons, so it must be non-null; the parser always sets it.
	   */
	  public  Set<BControlPoint> findAllPoints() {
	     Set<BControlPoint> points = new HashSet<BControlPoint>();
	      List<AbstractViewEntity> entities = getAllViewEntities();
	      for (AbstractViewEntity entity : entities) {
	         if (entity.getType() == TYPE_CRITERIA) {
	            points.addAll(findPointsBasedOnCriteria((CriteriaViewEntity) entity));
	         } else if (entity.getType() == TYPE_POINT) {
	            points.addAll(findPointsBasedOnHandle((PointViewEntity) entity));
	         }
	      }

	      return points;
	   }
	  
	  /**
	   * Criteria joined by '+' are ORed: "ahu*+^vav" is split into "ahu*" and "^vav", and the
	   * matches of both are merged. The filter text must be non-null or split throws.
	   */
	  private  Set<BControlPoint> findPointsBasedOnCriteria(CriteriaViewEntity entity) {
	      Set<BControlPoint> points = new HashSet<BControlPoint>();
	      String[] criteriaList = entity.getFilterQueryCriteria().split("\\+");
	      for (String criteria : criteriaList) {
	         points.addAll(findPointsBasedOnCriteria(entity.getNode(), criteria));
	      }

	      return points;
	   }

	  
	  /**
	   * Looks up the node's candidate points afresh for every criterion, then filters them. A
	   * criterion whose translated pattern is invalid yields an empty set instead of failing the
	   * whole view.
	   */
	  private  Set<BControlPoint> findPointsBasedOnCriteria(String node, String criteria) {

	        Set<BControlPoint> points = findControlPointsBasedOnNodeHandle(node);
	        
	        String regExp = translateWildcardCriteriaToRegExp(criteria);
	        
	        try {
	           return filterControlPoints(points, regExp);
	        } catch (PatternSyntaxException e) {
	           if (LOGGER.isLoggable(Level.FINER)) {
	              LOGGER.log(Level.FINER, "Unable to parse search criteria: " + criteria
	                    + ", translated regexp: " + regExp, e);
	           }
	           return Collections.emptySet();
	        }
	     }

		
		/**
		 * A node beginning with "file:" names a px file whose components are searched; anything
		 * else is resolved as a station ord and queried with BQL beneath it.
		 */
		private  Set<BControlPoint> findControlPointsBasedOnNodeHandle(String baseNode) {
			if (baseNode.startsWith("file:")) {
				return findControlPointsBasedOnFileNodeHandle(baseNode);
			} else {
				return findControlPointsBasedOnStationNodeHandle(baseNode);
			}
		}

		/**
		 * Resolves the ord to a file, asks PxFileUtil for the components it references, and keeps
		 * the wanted control points among them.
		 */
		private  Set<BControlPoint> findControlPointsBasedOnFileNodeHandle(String baseNode) {
			 
			Set<BControlPoint> points = new HashSet<BControlPoint>();
			
			try{
				
				BIFile pxFile = (BIFile) BOrd.make(baseNode).get();
				
				PxFileUtil  pxUtil = new PxFileUtil();
				
				Set<BComponent> componentsInPxFile = pxUtil.findAllComponentsFromPxFile(pxFile);
				
				for (BComponent component : componentsInPxFile) {
					if (component instanceof BControlPoint) {
							if(isNeededControlPoint((BControlPoint) component)){
								points.add((BControlPoint) component);
							}
					}
				}
			} catch (UnresolvedException | ClassCastException e){
				 if (LOGGER.isLoggable(Level.FINER)) {
			            LOGGER.log(Level.FINER, "Unable to find base for ord: " + baseNode, e);
			          }
				// Discards anything already collected, so a failed lookup returns an empty set,
				// never a partial one.
				points.clear();
			}	
				return points;
		}

		/**
		 * Runs a BQL query for every control point beneath the resolved node. The unchecked cast
		 * of the query result is what the annotation suppresses.
		 */
		@SuppressWarnings("unchecked")
		private  Set<BControlPoint> findControlPointsBasedOnStationNodeHandle(String baseNode) {
			Set<BControlPoint> points = new HashSet<BControlPoint>();

			try{
				String bql = "bql:select * from control:ControlPoint";
				
				BObject base = BOrd.make(baseNode).resolve().get();
				
				BObject pointListViewService = getPointListViewService();
				
				BObject pointDatabaseManagerService = getPointDatabaseManagerService();
				
				// The services are not a useful query base, so search the whole station instead
				if (base == pointListViewService || base == pointDatabaseManagerService) {
					base = Sys.getStation();
				}

				// The query selects only control:ControlPoint rows, which is why each row below
				// can be cast to BControlPoint.
				BITable<BObject> list = (BITable<BObject>) BOrd.make(bql).get(base);
				
				TableCursor cursor = list.cursor();
				
				while (cursor.next()) {
					BControlPoint point = (BControlPoint) cursor.get();
					
					if(isNeededControlPoint(point)){
						points.add(point);
					}
				}
			} catch (UnresolvedException | ClassCastException e) {
				 if (LOGGER.isLoggable(Level.FINER)) {
			           LOGGER.log(Level.FINER, "Unable to find base for ord: " + baseNode, e);
			         }
				// As in the px file lookup, a failure clears any partial results so the caller
				// sees an empty set.
				points.clear();
			}

				return points;
		}
	  

	  
		/**
		 * Example "^AHU*": lowercased and trimmed of '*' to "^ahu"; because it starts with '^' it
		 * only gets "*" appended, and it ends as "^ahu.*". Example "*Temp?1*": trimmed to
		 * "temp?1", '?' becomes '.', it is wrapped as "*temp.1*" and ends as ".*temp.1.*". An
		 * empty criterion becomes ".*.*", which matches every name.
		 */
		private  String translateWildcardCriteriaToRegExp(String criteria) {
		    // "^*" is treated as "startsWith" and "*" is treated as "contain"
		    // Escapes regexp characters such as '\', '$', '(', ')', '.', '|', '[', ']', '{', '}'; '?' matches any single character
		    String regExp = criteria.toLowerCase();
		    // Leading and trailing '*' are removed first because they are added back below, in a
		    // form that depends on whether the text starts with '^'.
		    regExp = customTrim(regExp, '*');
		    // Backslashes are doubled first so that the backslashes added by the later escapes are
		    // not doubled again.
		    regExp = regExp.replace("\\", "\\\\");
		    regExp = regExp.replace("$", "\\$");
		    regExp = regExp.replace("(", "\\(");
		    regExp = regExp.replace(")", "\\)");
		    regExp = regExp.replace(".", "\\.");
		    regExp = regExp.replace("|", "\\|");
		    regExp = regExp.replace("[", "\\[");
		    regExp = regExp.replace("]", "\\]");
		    regExp = regExp.replace("{", "\\{");
		    regExp = regExp.replace("}", "\\}");
		    // '?' becomes '.' only after literal dots have been escaped, so this dot stays a
		    // single-character wildcard.
		    regExp = regExp.replace("?", ".");
		    // matches() must cover the whole display name, so the pattern gets a trailing '*', and
		    // also a leading one unless it is anchored by '^'.
		    regExp = (regExp.startsWith("^")) ? regExp + "*" : "*" + regExp + "*";
		    // Runs last so that the '.' it inserts is not escaped by the steps above; a '*' inside
		    // the text also becomes '.*'.
		    regExp = regExp.replace("*", ".*");

		    if (LOGGER.isLoggable(Level.FINEST)) {
		       LOGGER.log(Level.FINEST, "original criteria: " + criteria);
		       LOGGER.log(Level.FINEST, "translated regexp: " + regExp);
		    }

		    return regExp;
		 }

		 /**
		  * Strips every leading and trailing c and returns the same string when nothing was
		  * removed. "**ab*" gives "ab"; a string made only of c, such as "***", gives "".
		  */
		 private  String customTrim(String str, char c) {
		    char[] value = str.toCharArray();
		    int len = value.length;
		    int st = 0;
		    char[] val = value;

		    while ((st < len) && (val[st] == c)) {
		        st++;
		    }
		    // The st < len guard stops this loop once the front loop has consumed the whole
		    // string.
		    while ((st < len) && (val[len - 1] == c)) {
		        len--;
		    }
		    return ((st > 0) || (len < value.length)) ? str.substring(st, len) : str;
		 }

		 /**
		  * Compiling may throw PatternSyntaxException, which the caller catches. Names are
		  * lowercased to match the lowercased criterion, so the comparison ignores case.
		  */
		 private  Set<BControlPoint> filterControlPoints(Set<BControlPoint> points, String regExp) {
		       final Pattern pattern = Pattern.compile(regExp);

		       return points.stream()
		            .filter(point -> {
		               final Matcher displayNameMatcher = pattern.matcher(point.getDisplayName(null).toLowerCase());

		               return displayNameMatcher.matches();
		            })
		            .collect(Collectors.toSet());
		   }

		
		
		/**
		 * Returns null when the service is missing, so the identity check in the station lookup
		 * simply finds no match for it.
		 */
		private  BObject getPointListViewService() {
			try {
				return BOrd.make("service:galileoPointViewer:PointListViewService").get(Sys.getStation());
			} catch (UnresolvedException | ClassCastException e) {
				 if (LOGGER.isLoggable(Level.FINER)) {
				       LOGGER.log(Level.FINER, "Unable to find PointListViewService, just ignored", e);
				     }
				 return null;
			}
		}

		/**
		 * Same contract as getPointListViewService: null when the service is not found.
		 */
		private  BObject getPointDatabaseManagerService() {
			try {
				return BOrd.make("service:easyDatabaseManager:EasyDatabaseManagerService").get(Sys.getStation());
			} catch (UnresolvedException | ClassCastException e) {
				 if (LOGGER.isLoggable(Level.FINER)) {
				       LOGGER.log(Level.FINER, "Unable to find PointDatabaseManagerService, just ignored", e);
				     }
				 return null;
			}
		}
		
		

		
	  /**
	   * Each handle is resolved on its own. A handle that is unresolvable or names a non-point is
	   * logged and skipped, so the other handles still contribute. A view with no Point elements
	   * yields an empty set.
	   */
	  private  Set<BControlPoint> findPointsBasedOnHandle(PointViewEntity entity) {
	      Set<BControlPoint> points = new HashSet<BControlPoint>();
	      Set<String> handles = entity.getPointHandles();
	      for (String handle : handles) {
	         try {
	            BControlPoint point = (BControlPoint) BOrd.make(handle).resolve().get();
	            if ( isNeededControlPoint(point) ) {
	               points.add(point);
	            }
	         } catch (UnresolvedException | ClassCastException e) {
	            if (LOGGER.isLoggable(Level.FINER)) {
	               LOGGER.log(Level.FINER, "Unable to find control point for ord: " + handle, e);
	            }
	         }
	      }

	      return points;
	   }
	

	   /**
	    * Parses the views file and returns its entities in document order. It returns an empty
	    * list when the file is missing, unreadable or malformed. Only the Views children of the
	    * root element are read.
	    */
	   private  List<AbstractViewEntity> getAllViewEntities() {
	        try {
	           BIFile xmlFile = (BIFile) BOrd.make(VIEWS_FILE_LOCATION).resolve().get();
	            InputStream inputStream = xmlFile.getInputStream();
	           XParser parser = XParser.make(inputStream);
	           XElem filterElem = parser.parse();

	           XElem[] viewsElems = filterElem.elems(VIEWS);
	           return parseViewsElems(viewsElems);
	        } catch (UnresolvedException | ClassCastException e) {
	          if (LOGGER.isLoggable(Level.FINER)) {
	              String messageP1 = "Favorite view(s) are not loaded as either file does not exist or";
	              String messageP2 = " no favorite view(s) are created yet by user";
	             LOGGER.log(Level.FINER, messageP1 + messageP2, e);
	           }
	        } catch (IOException e) {
	           if (LOGGER.isLoggable(Level.FINER)) {
	              LOGGER.log(Level.FINER, "Unable to read views.xml file", e);
	           }
	        } catch (Exception e) {
	           if (LOGGER.isLoggable(Level.FINER)) {
	              LOGGER.log(Level.FINER, "Unable to parse views.xml file", e);
	           }
	        }

	        return new ArrayList<AbstractViewEntity>();
	     }

	   /**
	    * Each Views element's node attribute is passed to all of its View children. A failing
	    * Views element is skipped without affecting the others.
	    */
	   private  List<AbstractViewEntity> parseViewsElems(XElem[] viewsElems) {
	      List<AbstractViewEntity> list = new ArrayList<AbstractViewEntity>();
	      for (XElem viewsElem : viewsElems) {
	         try {
	            list.addAll(parseViewElems(viewsElem.get(NODE), viewsElem.elems(VIEW)));
	         } catch (Exception e) {
	            if (LOGGER.isLoggable(Level.FINER)) {
	               LOGGER.log(Level.FINER, "Failed to parse Views element in xml", e);
	            }
	         }
	      }

	      return list;
	   }

	   /**
	    * Failures are isolated per View: a non-numeric type or any other parse error skips that
	    * view only. Unknown type codes are logged and skipped by continue, before list.add.
	    */
	   private  List<AbstractViewEntity> parseViewElems(String node, XElem[] viewElems) {
	      List<AbstractViewEntity> list = new ArrayList<AbstractViewEntity>();
	      for (XElem viewElem : viewElems) {
	         try {
	           int type = Integer.parseInt(viewElem.get(TYPE));
	           AbstractViewEntity entity;
	           if (type == TYPE_CRITERIA) {
	               entity = parseCriteriaViewElem(node, viewElem);
	               
	            } else if (type == TYPE_POINT) {
	               entity = parsePointViewElem(node, viewElem);
	               
	            } else {
	               doLog(type);
	               continue;
	            }

	           list.add(entity);
	         } catch (Exception e) {
	            if (LOGGER.isLoggable(Level.FINER)) {
	               LOGGER.log(Level.FINER, "Failed to parse View element in xml", e);
	            }
	         }
	      }

	      return list;
	   }

	   private  void doLog(int type) {
	     if (LOGGER.isLoggable(Level.FINER)) {
	         LOGGER.log(Level.FINER, "Unsupported type: " + type);
	      }
	   }

	   
	   /**
	    * Reads FilterQuery's criteria plus the selected attribute of Alarm, Override and History.
	    * Any exception thrown here is caught in parseViewElems and drops just this view.
	    */
	   private  AbstractViewEntity parseCriteriaViewElem(String node, XElem viewElem) {
	      CriteriaViewEntity entity = new CriteriaViewEntity();
	      entity.setNode(node);
	      entity.setName(viewElem.get(NAME));
	      entity.setId(Integer.valueOf(viewElem.get(ID)));
	      entity.setType(Integer.valueOf(viewElem.get(TYPE)));
	      entity.setFilterQueryCriteria(viewElem.elem(FILTER_QUERY).get(CRITERIA));
	      entity.setAlarmSelected(viewElem.elem(ALARM).get(SELECTED));
	      entity.setOverrideSelected(viewElem.elem(OVERRIDE).get(SELECTED));
	      entity.setHistorySelected(viewElem.elem(HISTORY).get(SELECTED));

	      return entity;
	   }
	   
	  
	   /**
	    * Duplicate handles collapse in the set. Zero Point elements give an empty set, so the view
	    * matches no points.
	    */
	   private  AbstractViewEntity parsePointViewElem(String node, XElem viewElem) {
	      Set<String> pointHandles = new HashSet<String>();
	      XElem[] pointElems = viewElem.elems(POINT);
	      for (XElem pointElem : pointElems) {
	         pointHandles.add(pointElem.get(HANDLE));
	      }

	      PointViewEntity entity = new PointViewEntity();
	      entity.setNode(node);
	      entity.setName(viewElem.get(NAME));
	      entity.setId(Integer.valueOf(viewElem.get(ID)));
	      entity.setType(Integer.valueOf(viewElem.get(TYPE)));
	      entity.setPointHandles(pointHandles);
	      return entity;
	   }
	   
	   
	   /**
	    * Limits results to the four standard point kinds; other BControlPoint subclasses are
	    * dropped from every lookup.
	    */
	   private boolean isNeededControlPoint(BControlPoint point) {
			if ( point instanceof BNumericPoint || point instanceof BBooleanPoint ||
					point instanceof BEnumPoint || point instanceof BStringPoint) {
				return true;
			}
			return false;
		}
}
