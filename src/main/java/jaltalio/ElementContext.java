package jaltalio;

import com.ensoftcorp.module.util.Resources;

/**
 * Bundles a chart view, an element and resources. Nothing is validated, so any of them may be
 * null.
 */
public class ElementContext
{
   private ChartView context = null;
   private StateflowNode element = null;
   private Resources resources;

   public ElementContext(ChartView context, StateflowNode element, Resources resources)
   {
      this.context = context;
      this.element = element;
      this.resources = resources;
   }

   public ChartView getContext()
   {
      return context;
   }

   public StateflowNode getElement()
   {
      return element;
   }
   
   public Resources getResources()
   {
      return resources;
   }
}
