/*
 * Mirrors the live result of a Firestore query in a list that backs a RecyclerView. startListening
 * registers this adapter as the query's snapshot listener. Each onEvent applies the snapshot's
 * document changes in order to items, sending the matching insert, change, move or remove
 * notification, and then calls the onDataChanged hook. stopListening detaches the listener and
 * empties the list. Subclasses read rows through getItem.
 */
package com.minotor.bcdrivingtest.adapter;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public abstract class FirestoreAdapter<VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> implements EventListener<QuerySnapshot> {
    private Query query;
    /**
     * This is non-null only while a listener is registered. startListening checks it so that a
     * second call does not register twice.
     */
    private ListenerRegistration listenerRegistration;
    private ArrayList<DocumentSnapshot> items = new ArrayList<DocumentSnapshot>();

    FirestoreAdapter(Query query) {
        this.query = query;
    }

    private void handleAdded(DocumentChange documentChange) {
        // Changes are applied in the order Firestore reports them, so getNewIndex refers to the
        // list after all earlier changes in the batch.
        items.add(documentChange.getNewIndex(), documentChange.getDocument());
        notifyItemInserted(documentChange.getNewIndex());
    }

    private void logError(FirebaseFirestoreException e) {
        Log.d("finds","error" + e);
    }

    private void handleModified(DocumentChange documentChange) {
        // If the old and new index are both 2, the row is replaced in place. If the old index is 1
        // and the new index is 3, the row is removed at 1 and reinserted at 3.
        if (documentChange.getOldIndex() == documentChange.getNewIndex()) {
            // Item changed but remained in same position
            items.set(documentChange.getOldIndex(), documentChange.getDocument());
            notifyItemChanged(documentChange.getOldIndex());
        } else {
            // Item changed and changed position
            items.remove(documentChange.getOldIndex());
            items.add(documentChange.getNewIndex(), documentChange.getDocument());
            notifyItemMoved(documentChange.getOldIndex(), documentChange.getNewIndex());
        }
    }

    private void handleRemoved(DocumentChange documentChange) {
        // getOldIndex is the document's position before this removal.
        items.remove(documentChange.getOldIndex());
        notifyItemRemoved(documentChange.getOldIndex());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onEvent(QuerySnapshot documentSnapshots,
                        FirebaseFirestoreException e) {
        // On an error, items is left untouched and onDataChanged is not called.
        if (e != null) {
            Log.w("finds", "onEvent:error", e);
            // Handle error encountered
            this.logError(e);
            return;
        }

        // Dispatch the event
        Log.d("finds", "onEvent:numChanges:" + documentSnapshots.getDocumentChanges().size());
        for (DocumentChange change : documentSnapshots.getDocumentChanges()) {
            switch (change.getType()) {
                case ADDED:
                    handleAdded(change);
                    break;
                case MODIFIED:
                    handleModified(change);
                    break;
                case REMOVED:
                    handleRemoved(change);
                    break;
            }
        }
        // This runs once per snapshot, after all of its changes, even when the snapshot carries
        // zero changes.
        this.onDataChanged();
    }

    protected abstract void onDataChanged();

    DocumentSnapshot getItem(int position) {
        return items.get(position);
    }

    public void startListening() {
        // With a null query, or a listener that is already registered, this does nothing.
        if (query != null && listenerRegistration == null) {
            listenerRegistration = query.addSnapshotListener(this);
        }
    }

    public void stopListening() {
        if (listenerRegistration != null) {
            listenerRegistration.remove();
            listenerRegistration = null;
        }

        // The list is emptied because the first snapshot after re-registering reports every
        // document as ADDED. Without this, those inserts would duplicate the rows already held.
        items.clear();
        notifyDataSetChanged();
    }
}
