/*
 * Finds and raises the editor window that shows a given Stateflow element by predicting its title.
 * bringToForeground pauses, then tryBringToFront builds a path label with buildPathLabel and
 * matches it, with decorated variants, against the current window list; a lowercase model name is
 * the fallback. buildPathLabel picks an editor kind from the element and its ancestors and joins
 * ancestor names with '.' or '/' depending on the DOT_PATH feature. It hands chart links, MATLAB
 * functions and truth tables to their own builders. Each finder that succeeds stores its match in
 * the inherited window field.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ensoftcorp.product.simmerge.ThreadUtils;

public abstract class StateflowPathLabeler extends ViewerBase
{
   private static Logger logger = LoggerFactory.getLogger(StateflowPathLabeler.class);      

   public StateflowPathLabeler(ViewerContext viewerContext)
   {
      super(viewerContext);
   }

   protected String getWindowTitle()
   {
      return automation.titleOf(getModelName ());
   }

   // Builds the expected window title of the editor showing the given element
   private String buildPathLabel(String modelName, StateflowObject stateflowObject, boolean forceRebuild)
   {
      final String elementName = ElementNames.getElementName(stateflowObject);
      // Parts are collected outermost-first with addFirst, because the walk starts low and goes
      // up. Each container adds its name and then a delimiter in front of it, so the parts read
      // like ".B.A".
      final LinkedList pathLabels = new LinkedList ();
      // Stays null until the first chart block or qualifying container decides the editor kind;
      // later ancestors never overwrite it.
      String elementKind = null;
      // Records whether a subchart was seen. This selects "(subchart)" over "(chart)" for the
      // plain Stateflow kind.
      boolean isSubchart = false;
      String resultStr = "";

      // Chart links and embedded functions return early with their own formats and skip the
      // ancestor walk.
      if (stateflowObject instanceof ChartLink)
         return buildChartLabel(modelName, elementName, (ChartLink)stateflowObject);
      else if (stateflowObject instanceof EmbeddedFunction)
         return buildMatlabFunctionLabel(modelName, elementName, (EmbeddedFunction)stateflowObject);
      else
      {
         // For a chart block, an unnamed truth table, a subchart or a qualifying MATLAB function
         // block, the label ancestor is the element itself rather than its parent.
         StateflowNode element = findLabelAncestor (stateflowObject);

         // Truth tables get their own label unless they sit below a subchart block
         if (stateflowObject instanceof TruthTable)
         {
            // A truth table gets its own label unless its label ancestor is a chart block that is
            // a subchart block; only then does it join the general walk below.
            if (!(element instanceof ChartBlock))
               return buildTruthTableLabel(modelName, elementName, (TruthTable)stateflowObject);
            else if (!((ChartBlock)element).isSubchartBlock())
               return buildTruthTableLabel(modelName, elementName, (TruthTable)stateflowObject);
         }

         // Walk up the ancestors to build the path label
         while (element != null)
         {
            // Check if chart object
            if (element instanceof ChartBlock)
            {
               final ChartBlock chartBlock = (ChartBlock)element;

               // Once we hit the chart object, we have done finding this label here
               if (elementKind == null)
               {
                  // Order matters: a MATLAB block is checked before subchart or chart blocks. The
                  // editor wording follows the first feature present, EDITOR_FUNCTION before
                  // BLOCK_EDITOR_FUNCTION.
                  if (chartBlock.isMatlabBlock())
                  {
                  	if (automation.hasFeature(Feature.EDITOR_FUNCTION) == true)
                  		elementKind = "Editor - Block:";
                  	else if (automation.hasFeature(Feature.BLOCK_EDITOR_FUNCTION) == true)
                  		elementKind = "MATLAB Function Block Editor - Block:";
                  	else
                  		elementKind = "Embedded MATLAB Editor - Block:";
                  }
                  else if (chartBlock.isSubchartBlock() || chartBlock.isChartBlock())
                     elementKind = "Block:";
                  else
                     elementKind = "Stateflow";
               }
               element = null; // As long as we hit a chart block ancestor, no need further check
            }
            else if (element instanceof ChartLink)
            {
               // A chart link ancestor contributes its whole chart label, built with the original
               // element's name, and the walk continues above it.
               pathLabels.addFirst(buildChartLabel(modelName, elementName, (ChartLink)element));
               element = element.getParent();
            }
            else if (element instanceof StateflowContainer)
            {
               final StateflowContainer container = (StateflowContainer)element;
               // With DOT_PATH, isSubchart is sticky: once a subchart container other than
               // DefaultContainer is met, it and every later container up to the chart block add a
               // '.'-prefixed name, subchart or not. Without DOT_PATH, only such subchart
               // containers add '/'-prefixed names.
               if (automation.usesFeature(Feature.DOT_PATH) == true)
               {
                  // Form the path label by combining the element names in the parent chain with '.' delimiter
                  if (!isSubchart)
                     isSubchart = container.isSubchart() && !(container instanceof DefaultContainer);

                  if (isSubchart == true)
                  {
                     pathLabels.addFirst(ElementNames.toDisplayName(container.getName()));
                     pathLabels.addFirst(".");
                  }
               }
               else
               {
                  // Form the path label by combining the element names in the parent chain with '/' delimiter
                  if (container.isSubchart() && !(container instanceof DefaultContainer))
                  {
                     isSubchart = true;
                     pathLabels.addFirst(ElementNames.toDisplayName(container.getName()));
                     pathLabels.addFirst ("/");
                  }
               }

               // Containers set the kind only for truth tables and MATLAB-function blocks; any
               // other container leaves it for a later ancestor to decide.
               if (elementKind == null)
               {
                  if (container instanceof TruthTable)
                     elementKind = "Stateflow (truth table)";
                  else if ((container instanceof MatlabFunctionBlock) && ((MatlabFunctionBlock)container).isMatlabFunction())
                  {
                     if (automation.hasFeature(Feature.EDITOR_FUNCTION) == true)
                        elementKind = "Editor - Stateflow (MATLAB Function)";
                     else if (automation.hasFeature(Feature.BLOCK_EDITOR_FUNCTION) == true)
                        elementKind = "MATLAB Function Block Editor - Stateflow (MATLAB Function)";
                     else
                        elementKind = "Embedded MATLAB Editor - Stateflow (Embedded MATLAB)";

                  }
               }
               element = element.getParent();
            }
            else
            {
               // Unrecognised ancestor types are logged and stepped over, so the label is still
               // built from the rest of the chain.
               logger.error("Invalid Stateflow element ancestor: " + element.getType());
               element = element.getParent();
            }
         }

         // Containers below the chart block are visited before it, so a plain chart holding a
         // subchart gives "Stateflow (subchart)" and one without gives "Stateflow (chart)".
         if ("Stateflow".equals(elementKind))
            elementKind += " (" + (isSubchart ? "subchart" : "chart") + ")";

         // Join the collected path parts
         final StringBuilder labels = new StringBuilder();
         for (final Iterator i = pathLabels.iterator (); i.hasNext(); )
            labels.append((String)i.next ());

         String ancestry = "";
         if (labels.length() > 0)
            ancestry = labels.toString();

         // Produce the resultant path label
         final StringBuilder result = new StringBuilder();

         // A null kind still leaves the following space, so the label then starts like " m/x".
         result.append((elementKind == null) ? "" : elementKind);
         result.append(" ");
         result.append(modelName);
         result.append("/");
         // Example: kind "Block:", model "m", element "x" and no ancestry give "Block: m/x".
         result.append(elementName);
         // Ancestry follows the element name directly. For example, DOT_PATH subchart containers A
         // inside B give "Block: m/x.B.A".
         if (!ancestry.equals(""))
            result.append(ancestry);
         resultStr = result.toString();
      }

      return resultStr;
   }

   /**
    * Builds "Stateflow (truth table) model/element" followed by each container between the label
    * ancestor and the nearest chart block, outermost first. Each container is shown as a
    * '.'-prefixed display name whatever DOT_PATH says, and chart links insert their full chart
    * label.
    */
   private String buildTruthTableLabel(String modelName, String elementName, TruthTable truthTable)
   {
      final StringBuilder result = new StringBuilder();
      final StringBuilder truthTableAncestry = new StringBuilder();
      String chartLabel = "Stateflow (truth table)";
      StateflowNode element = findLabelAncestor(truthTable);

      // Stops at the first chart block or when the parents run out.
      for (; (element != null) && !(element instanceof ChartBlock); element = element.getParent())
      {
         if (element instanceof ChartLink)
            truthTableAncestry.insert(0, buildChartLabel(modelName, elementName, (ChartLink)element));
         else if (element instanceof StateflowContainer)
         {
            final StateflowContainer container = (StateflowContainer)element;

            truthTableAncestry.insert(0, ElementNames.toDisplayName(container.getName()));
            truthTableAncestry.insert(0, ".");
         }
         else
            logger.error("Invalid Stateflow element ancestor: " + element.getType());
      }

      result.append(chartLabel);
      result.append(" ");
      result.append(modelName);
      result.append("/");
      result.append(elementName);
      result.append(truthTableAncestry);
      return result.toString();
   }

   /**
    * Uses the same walk as the truth-table builder. The editor kind comes from the automation
    * features in the same order as in buildPathLabel.
    */
   private String buildMatlabFunctionLabel(String modelName, String elementName, EmbeddedFunction function)
   {
      final StringBuilder result = new StringBuilder();
      final StringBuilder ancestor = new StringBuilder();
      String elementKind = "";
      StateflowNode element = findLabelAncestor(function);
      
      if (automation.hasFeature(Feature.EDITOR_FUNCTION) == true)
      	elementKind = "Editor - Stateflow (MATLAB Function)";
      else if (automation.hasFeature(Feature.BLOCK_EDITOR_FUNCTION) == true)
      	elementKind = "MATLAB Function Block Editor - Stateflow (MATLAB Function)";
      else
      	elementKind = "Embedded MATLAB Editor - Stateflow (Embedded MATLAB)"; 

      for (; (element != null) && !(element instanceof ChartBlock); element = element.getParent())
      {
         if (element instanceof ChartLink)
            ancestor.insert(0, buildChartLabel(modelName, elementName, (ChartLink)element));
         else if (element instanceof StateflowContainer)
         {
            ancestor.insert(0, ElementNames.toDisplayName(((StateflowContainer)element).getName()));
            ancestor.insert(0, ".");
         }
         else
            logger.error("Invalid Stateflow element ancestor: " + element.getType());
      }

      result.append(elementKind);
      result.append(" ");
      result.append(modelName);
      result.append("/");
      result.append(elementName);
      result.append(ancestor);
      return result.toString();
   }

   /**
    * Example: a linked chart link in model m for element x, with DOT_PATH and linked chart c,
    * gives "Stateflow <link> (chart) m/x/c". If the link flag is off, the " <link>" part is
    * dropped.
    */
   private String buildChartLabel(String modelName, String elementName, ChartLink chartLink)
   {
      final StringBuilder result = new StringBuilder();
      result.append("Stateflow");
      
      if (chartLink.isLinked() == true)
         result.append(" <link>");
      result.append(" (chart) ");
      result.append(modelName);
      result.append("/");
      result.append(elementName);
      result.append("/");

      // Without DOT_PATH, the tail is the subchart path from the underlying chart block down to
      // the link.
      if (automation.usesFeature(Feature.DOT_PATH) == true)
         result.append(chartLink.getLinkedChart().getName());
      else
         result.append(buildSubchartPath(chartLink));
      return result.toString();
   }

   /**
    * Walks from the link's parent up to its underlying chart block, prefixing each subchart
    * container's display name and a '/', then appends the link's own name. Subchart S2 holding S1
    * holding the link gives "S2/S1/link". The loop ends only when it reaches that chart block by
    * identity, so the block must be on the parent chain.
    */
   private String buildSubchartPath(ChartLink chartLink)
   {
      final ChartBlock chartBlock = chartLink.getUnderlying();
      StateflowNode element = chartLink.getParent ();
      final StringBuilder result = new StringBuilder();

      while (element != chartBlock)
      {
         if (element instanceof StateflowContainer && ((StateflowContainer)element).isSubchart())
         {
            result.insert(0, "/");
            result.insert(0, ElementNames.toDisplayName(element.getName()));
         }
         element = element.getParent ();
      }

      result.append(chartLink.getName());
      return result.toString();
   }

   // Find the ancestor of this object which will be used to construct a path label
   private StateflowNode findLabelAncestor(StateflowObject element)
   {
      if (element instanceof ChartBlock)
         return element;
      if ((element instanceof TruthTable) && ((TruthTable)element).isNamed() == false)
         return element;
      // A MATLAB function block is its own ancestor when it is a MATLAB function that is not a
      // Simulink function, or when it is a subchart. Other such blocks fall through to the checks
      // below.
      if (element instanceof MatlabFunctionBlock)
      {
         final MatlabFunctionBlock mfb = (MatlabFunctionBlock)element;
         if (mfb.isMatlabFunction() == true)
         {
            if (mfb.isSimulinkFunction() == false)
               return element;
         }
         else if (mfb.isSubchart() == true)
            return element;
      }
      if ((element instanceof SubchartContainer || element instanceof GroupContainer)
          && ((StateflowContainer)element).isSubchart() == true)
         return element;
      // Every other element starts the walk at its parent.
      return element.getParent ();
   }
   
   protected boolean bringToForeground(StateflowObject stateflowObject, boolean forceRebuild)
   {
      // Brief pause before searching for the window
      ThreadUtils.sleep(400); 
      
      // On failure only a warning is logged, and window keeps whatever handle it held before.
      boolean found = tryBringToFront(stateflowObject, forceRebuild);         
      if (found == false)
         logger.warn("Could not bring window to foreground for object: " + ElementNames.getElementLabel(stateflowObject));
      return found;
   }

   protected String getWindowInfo(String handle)
   {
      return ElementNames.lookupWindow(automation, handle);
   }

   protected void waitForWindow(String handle, String expectedTitle)
   {
      // With no expected title the window is only focused, with no pause and no rename.
      if (expectedTitle == null)
         automation.focus(handle);
      else
      {
         // Focus the window, wait, rename it to the expected title and read the title back
         final long maximumPeriod = 300;
         final long minimumPeriod = 25;
         // With one attempt the loop body runs once, and the shorter pause between attempts is
         // skipped.
         final int maxAttempts = 1;

         for (int attempts = 1; attempts <= maxAttempts; ++attempts)
         {
            automation.focus(handle);

            try
            {
               // The 300 ms pause sits between focusing the window and renaming it.
               Thread.sleep(maximumPeriod);
            }
            catch (InterruptedException interrupted)
            {
               // An interrupted wait is logged, and the interrupt is kept for the caller instead of
               // the rename.
               logger.error("", interrupted);
               Thread.currentThread().interrupt();
               return;
            }

            applyWindowName(expectedTitle);

            if (attempts < maxAttempts)
            {
               try
               {
                  Thread.sleep(minimumPeriod);
               }
               catch (InterruptedException interrupted)
               {
                  logger.error("", interrupted);
                  // Unlike the first wait, an interrupt here is restored without returning, so the
                  // title is still read back.
                  Thread.currentThread().interrupt();
               }
            }

            // The title read back becomes the title applied on any following attempt.
            expectedTitle = getWindowInfo(handle);
         }
      }
   }

   protected void applyWindowName(String expectedTitle)
   {
      ElementNames.setWindowName(automation, expectedTitle);
   }

   private boolean tryBringToFront(StateflowObject stateflowObject, boolean forceRebuild)
   {
      // Try the model name as is, then in lower case
      final String modelName = getModelName ();
      final String label = buildPathLabel(modelName, stateflowObject, forceRebuild);  
      // Both label attempts are matched against this one snapshot of the window list.
      final List objects = WindowSource.getWindows();

      if (findWindowByTitle(objects, label))        
         return true;

      // Example: model "MyModel" is retried as "mymodel" everywhere the model name appears in the
      // label.
      final String lname = modelName.toLowerCase ();
      final String label2 = buildPathLabel(lname, stateflowObject, forceRebuild);

      if (findWindowByTitle(objects, label2))
         return true;
      return false;
   }
   
   protected boolean findPortsManager (StateflowObject stateflowObject)
   {
      final String elementName = ElementNames.getElementName(stateflowObject);
      final String windowTitle;
      {
         // Example: model m and element x give "Ports and Data Manager (m/x)".
         final StringBuilder builder = new StringBuilder();
         builder.append("Ports and Data Manager");

         builder.append(" (");
         builder.append(getModelName());
         builder.append("/");
         builder.append(elementName);
         builder.append(")");
         windowTitle = builder.toString();
      }

      final WindowHandle handle = findWindow(WindowSource.getWindows(), windowTitle, WindowKind.PORTS_AND_DATA);
      if (handle == null)
         return false;
      // window changes only on a match; a miss leaves the previous handle in place.
      this.window = handle;
      return true;
   }
   
   protected boolean findModelExplorer()
   {
      final WindowHandle handle = findWindow(WindowSource.getWindows(), "Model Explorer", WindowKind.MODEL_EXPLORER);
      if (handle == null)
         return false;
      this.window = handle;
      return true;
   }
   
   private boolean findWindowByTitle(List objects, String title)
   {
      // Example: "Block: m/x" is tried as is, then with " - Simulink", " *" and " * - Simulink"
      // appended; only the variants are trimmed first. The first match wins.
      final List titlesToTest = new ArrayList ();
      titlesToTest.add(title);  // original title, with no decoration added

      // Variants of the title with window decorations
      titlesToTest.add(title.trim() + " - Simulink");
      titlesToTest.add(title.trim() + " *");
      titlesToTest.add(title.trim() + " * - Simulink");
 
      WindowHandle handle = null;

      // Perform the testing for the titles
      for (final Iterator i = titlesToTest.iterator (); i.hasNext();)
      {
         final String titleString = (String)i.next();
         handle = findWindow(objects, titleString, WindowKind.SIMULINK_WINDOW);
         if (handle != null)
         {
            this.window = handle;
            return true;
         }
      }
      return false;
   }
}
