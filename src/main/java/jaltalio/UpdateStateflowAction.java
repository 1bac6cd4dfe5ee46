/*
 * Copies parameters of one Stateflow element from a contributor model to a target model through a
 * model session. execute binds the source and target elements to fresh session variables, runs one
 * of two commands, and logs the properties the command reports as set or unset. Any exception
 * becomes an EXECUTED_WITH_ERROR result and stops there. On success it may copy port states,
 * records the source variable against the target variable in the caller's map, and reports
 * EXECUTED_OK. applyProperties keeps prior port states per object so that an UNDO call can put
 * them back.
 */
package jaltalio;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ensoftcorp.product.simmerge.l10n.messages.MessageKeys;

public class UpdateStateflowAction extends StateflowAction
{
   private static final Logger logger = LoggerFactory.getLogger(UpdateStateflowAction.class);

   protected final StateflowObject contributor;
   protected final StateflowObject target;   

   /**
    * Filled by execute; the map entry built from these is only meaningful after a successful run.
    */
   private String srcVarName;
   private String dstVarName;
   
   protected final List dependents;
   private final Map savedStates = new HashMap();
  
   public UpdateStateflowAction (DiffEntry entry, File srcResource, File targetResource, 
		   StateflowObject dstObj, StateflowObject srcObj, List dependents)
   {
      super (entry, srcResource, targetResource, ConflictAction.UPDATE_IN_TARGET);
      this.contributor = srcObj;
      this.target = dstObj;
      this.dependents = dependents;      
      // The description is built in the constructor, so contributor must already be set at this
      // point.
      this.description = describe ();      
   }
   
   // Execute this action on the target
   @Override
   public void execute(HashMap map, final ModelSession session, UndoMode undoMode)
   {
      // prepare runs outside the try, so its failures propagate instead of becoming an error
      // result.
      prepare();
      try
      {
         connect(session);
         
         String commandName;
         // Simulink function blocks work on their underlying objects and pass only the two
         // variables. Every other element also passes the property list and names four outputs.
         if (contributor instanceof MatlabFunctionBlock
             && ((MatlabFunctionBlock)contributor).isSimulinkFunction ())
         {
            commandName = "sm_set_slEMFunction_block_params";
            
            final String srcElement = ElementNames.assignElementVar(session, getSourceModelVar(), (StateflowObject)contributor.getUnderlying ());
            srcVarName = session.newVariable("sm_var_srcSfObj");
            session.assign(srcVarName, srcElement);

            final String dstElement = ElementNames.assignElementVar(session, getTargetModelVar(), (StateflowObject)target.getUnderlying ());
            dstVarName = session.newVariable("sm_var_dstSfObj");
            session.assign(dstVarName, dstElement);
            
            final String[] args = new String[] { srcVarName, dstVarName };
            session.invoke(ModelCommand.EVALUATE, commandName, args);
         }
         else
         {
            commandName = "sm_set_stateflow_block_params";         
         
            final String srcElement = ElementNames.assignElementVar(session, getSourceModelVar(), contributor);
            srcVarName = session.newVariable("sm_var_srcSfObj");
            session.assign(srcVarName, srcElement);

            final String dstElement = ElementNames.assignElementVar(session, getTargetModelVar(), target);
            dstVarName = session.newVariable("sm_var_dstSfObj");
            session.assign(dstVarName, dstElement);

            final List propsList = buildSetProps ();
            // Arguments are the source and target variables followed by the property names. For a
            // named truth table without position support this gives src, dst, 'Position',
            // 'LabelString', 'Name'.
            final String[] args = new String[2 + propsList.size ()];
            args[0] = srcVarName;
            args[1] = dstVarName;
            int index = 2;
            for (final Iterator i = propsList.iterator (); i.hasNext ();)
               args[index++] = (String)i.next ();

            final String stateflowOutputs[] = new String[] { "retValue", "errorMsg", "sm_set_props", "sm_unset_props" };
            session.invoke(stateflowOutputs, commandName, args);         
         }        
         SessionCommands.execute(session, commandName);         
  
         logger.info("Contributor Stateflow element: " + ElementNames.getElementLabel(contributor));
         logger.info("Target Stateflow element: " + ElementNames.getElementLabel(target));
         
         // hasValue guards these reads, since the Simulink function branch names no outputs.
         if (session.hasValue("sm_unset_props"))
         {
            final String message = session.getValue("sm_unset_props");
            if (!message.isEmpty ())
               logger.info("Unset props for " + contributor.getKind () + " element: " + message);
         }

         if (session.hasValue("sm_set_props"))
         {
            final String message = session.getValue("sm_set_props");
            if (!message.isEmpty ())
               logger.info("Set props for " + contributor.getKind () + " element: " + message);
         }
      }
      catch(Exception ex)
      {
         result.setStatus (ExecutionStatus.EXECUTED_WITH_ERROR);
         result.addError (new ExecutionError(ErrorCategory.STATEFLOW_ELEMENT, ElementNames.getElementLabel(contributor), ex));         
         return;
      }
      
      // Port states are copied only for elements other than notes, chart blocks and labels whose
      // names differ between the models. They are also copied to the target's reference when one
      // is present.
      if (isSupportedElement() && isPathChanged() == true)
      {
      	applyProperties (target, undoMode);
   
      	// Also apply to reference if it exists
         if (target instanceof ReferenceHolder)
         {
            final Optional opt = ((ReferenceHolder)target).getReference ();
            if (opt.isPresent ())
               applyProperties((StateflowObject)opt.get (), undoMode);

         }      	
      }
      // Reached only on success. The map pairs source and target variable references, the shape
      // that findMappedValue searches.
      map.put(srcVarIdentifier(), dstVarIdentifier());
      result.setStatus (ExecutionStatus.EXECUTED_OK);
   }

   public List getDependents()
   {
      return dependents;
   }
   
   private boolean isSupportedElement()
   {		
		return !(contributor instanceof StateflowNote || 
	   contributor instanceof ChartBlock || 
	   contributor instanceof StateflowLabel);		
	}
   
   public void applyProperties(StateflowObject basis, UndoMode undoMode)
   {
      final String id = basis.getId();
      // The same id looks up the port on the basis and on the contributor, so both must hold a
      // port for it.
      final PortHolder portHolder = basis.getPorts().getPort(id);

      final PortState state;
      // The prior state of each basis is captured only on first execution. UNDO restores it, so
      // UNDO before any first execution sets a null state.
      if (undoMode == UndoMode.FIRST_TIME_EXECUTION)
         savedStates.put(basis, portHolder.getState());

      if (undoMode == UndoMode.UNDO)
         state = (PortState)savedStates.get(basis);
      else
         state = contributor.getPorts().getPort(id).getState();

      portHolder.setState(state);
   }
   
   protected List buildSetProps()
   {
      final List result = new LinkedList();
      // Each entry is a quoted property name. Position is listed only when position support is
      // off.
      if (!AppContext.getInstance().isPositionSupported())
         result.add("'Position'");
      if ((contributor instanceof MatlabFunctionBlock) || (contributor instanceof TruthTable))
         result.add("'LabelString'");

      if (contributor instanceof ChartBlock)
      {
         result.add("'Editor.WindowPosition'");
         result.add("'Dirty'");
      }
      
      if ((contributor instanceof TruthTable) && ((TruthTable)contributor).isNamed() == true)
         result.add("'Name'");

      return result;
   }

   public boolean isPathChanged()
   {
      // Compares names only; equal names mean execute copies no port states.
      return !contributor.getName().equals(target.getName());
   }
   
   private VariableHandle dstVarIdentifier()
   {
      return new VariableRef(dstVarName);
   }

   private VariableHandle srcVarIdentifier()
   {
      return new VariableRef(srcVarName);
   }

   public String describe()
   {
      final StateflowNode chart;
      // A label is described by itself, and any other element by its parent.
      if (contributor instanceof StateflowLabel)
         chart = contributor;
      else
         chart = contributor.getParent();

      return Messages.getString(
         MessageKeys.merge_action_update_stateflow_element_params,
         contributor.getClassName(), contributor.getKind(), ElementNames.getElementLabel(chart));
   }
   
   public StateflowObject getContributor() 
   {
		return contributor;
	}
}
