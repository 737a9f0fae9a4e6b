// Stand-in for the host framework's "history:" ord scheme: resolves "history:/device/name" to that history of the in-memory history database, and "history:" to the database.
package javax.baja.history.db;

import com.tridium.history.BHistory;

import javax.baja.history.BHistoryId;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "history")
@NiagaraSingleton
public final class BHistoryScheme extends BOrdScheme {

    public static final BHistoryScheme INSTANCE = new BHistoryScheme();

    private BHistoryScheme() {
        super("history");
    }

    @Override
    public OrdTarget resolve(OrdTarget base, OrdQuery query) {
        if (query.getBody().isEmpty()) {
            return new OrdTarget(base, BHistoryDatabase.INSTANCE);
        }
        // Looks the id up in the in-memory singleton whatever the base; the real scheme resolves
        // through the base station's history database.
        BHistory history = BHistoryDatabase.INSTANCE.getHistory(BHistoryId.make(query.getBody()));
        if (history == null) {
            throw new UnresolvedException("history:" + query.getBody());
        }
        return new OrdTarget(base, history);
    }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BHistoryScheme.class);
}
