/* Stand-in for the host framework: the settings a data-control-frame transaction is begun with. */
package oracle.adf.model.dcframe;

/**
 * Settings of a transaction. The stand-in knows no settings, so an instance only marks the
 * default ones.
 */
public class TransactionProperties {
}
