package oracle.adf.internal.model.rest.core.binding.util;

import oracle.adf.internal.model.rest.core.lifecycle.ResourceProcessingContext;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;
import oracle.jbo.uicli.binding.JUFormBinding;
import oracle.jbo.version.VersionDef;
import oracle.jbo.version.VersionResolver;

/**
 * Keeps the batch transaction data control and binding container in the current BindingContext
 * under fixed keys, so later calls in the same request can find them.
 */
public final class BatchProcessingUtil {
    private static final String TXN_DC_NAME = "__REST_DC_TXN";
    private static final String TMP_DC_NAME = "__REST_DC_TMP";
    private static final String TXN_BC_NAME = "__REST_BC_TXN";

    public BatchProcessingUtil() {
    }


    /**
     * Sets transaction DC as a parent of the passed DC
     *
     * @param dc
     */

    public static void setDCasChild(DCDataControl dc) {
        // DC is processed in a batch request
        DCDataControl txnDC = (DCDataControl)BindingContext.getCurrent().get(TXN_DC_NAME);
        // Outside a batch no transaction DC is registered, and the passed DC keeps its current
        // parent.
        if (txnDC != null) {
            dc.setParent(txnDC);
        }
    }


    /**
     * Creates a temporary DC to which the requested top-level resource can be bound.
     *
     * @param processingContext
     * @param versionDef
     * @return  Returns JUFormBinding
     * @throws Exception
     */
    public static DCBindingContainer createRootDCForBatch(ResourceProcessingContext processingContext, VersionDef versionDef) throws Exception{

        // Only the first call builds the DCs. Once TXN_DC_NAME is registered, txnBC stays null and
        // null is returned.
        DCDataControl txnDC = (DCDataControl)BindingContext.getCurrent().get(TXN_DC_NAME);
        DCBindingContainer txnBC = null;
        if (txnDC == null) {
            // create new DCs

            String resName = processingContext.getResourcePathList().get(1);

            JUFormBinding toplevelBindings = VersionResolver.resolveVersionedResource(versionDef, resName);
            // When the resource cannot be resolved, null is returned and nothing is registered.
            if(toplevelBindings == null) return null;

            DCDataControl dc = toplevelBindings.getDataControl();

            // Hack to remove invalid mapping from DBC.
            BindingContext bctx = BindingContext.getCurrent();
            bctx.remove(BindingContext.transformDCKey(dc.getAppDefName(), dc.getName()));
            DCDataControl tmpDC = dc;
            tmpDC.setName(TMP_DC_NAME);

            // release top-level container at this point
            toplevelBindings.endRequest();
            // The first DC stays registered under TMP_DC_NAME so that releaseRootDCForBatch can
            // end and release it.
            BindingContext.getCurrent().put(TMP_DC_NAME, tmpDC);

            // re-read datacontrol and binding instances.
            BindingContext.getCurrent().remove(toplevelBindings.getName());
            // The second resolution supplies the transaction DC and container; its result is not
            // checked for null.
            toplevelBindings = VersionResolver.resolveVersionedResource(versionDef, resName);

            // Hack to remove invalid mapping from DBC.
            dc = toplevelBindings.getDataControl();
            txnDC = dc;
            bctx.remove(BindingContext.transformDCKey(dc.getAppDefName(),dc.getName()));

            txnDC.setName(TXN_DC_NAME);
            txnBC = toplevelBindings;
            // add dc to binding context
            BindingContext.getCurrent().put(TXN_DC_NAME, txnDC);
            BindingContext.getCurrent().put(TXN_BC_NAME, txnBC);

            BindingContext.getCurrent().remove(toplevelBindings.getName());
            toplevelBindings.endRequest();
            // The transaction binding container becomes the exception handler of the transaction
            // DC's application module.
            txnDC.getApplicationModule().setExceptionHandler(txnBC);
        }
        return txnBC;

    }


    /**
     * Releases the binding container, then the temporary DC, then the transaction DC. Each step is
     * skipped when its key is absent, so this does nothing without an earlier create. The entries
     * stay in the binding context.
     */
    public static void releaseRootDCForBatch() {
        DCBindingContainer txnBC = (DCBindingContainer)BindingContext.getCurrent().get(TXN_BC_NAME);
        if (txnBC != null) {
            // release DCs
            txnBC.endRequest();
        }

        DCDataControl tmpDC = (DCDataControl)BindingContext.getCurrent().get(TMP_DC_NAME);
        if (tmpDC != null) {
            tmpDC.endRequest(null);
            tmpDC.release();
        }
        DCDataControl txnDC = (DCDataControl)BindingContext.getCurrent().get(TXN_DC_NAME);
        if (txnDC != null) {
            // release DCs
            txnDC.endRequest(null);
            txnDC.release();
        }

    }
}
