package jaltalio;

import com.ensoftcorp.module.util.Pair;

/**
 * Bundles a chart view, an element and its watermark offset. Nothing is validated, so any of them may be
 * null.
 */
public class ElementContext
{
   private ChartView context = null;
   private StateflowNode element = null;
   private Pair offset;

   public ElementContext(ChartView context, StateflowNode element, Pair offset)
   {
      this.context = context;
      this.element = element;
      this.offset = offset;
   }

   public ChartView getContext()
   {
      return context;
   }

   public StateflowNode getElement()
   {
      return element;
   }
   
   public Pair getOffset()
   {
      return offset;
   }
}
