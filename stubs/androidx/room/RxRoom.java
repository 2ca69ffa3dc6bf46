// Stand-in for androidx.room.RxRoom from Room's RxJava 2 bridge (room-rxjava2), which is not
// served by Maven Central here.
package androidx.room;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/** Turns Room queries into Flowables that run again whenever their tables change. */
public final class RxRoom {

    /** Emitted by the invalidation flowable each time the query has to run. */
    private static final Object NOTHING = new Object();

    private RxRoom() {
    }

    /**
     * A Flowable that runs {@code callable} on the database's executor on subscribe and again each
     * time the InvalidationTracker reports a change to one of {@code tableNames}, and emits each
     * result. A null result is skipped. Cancelling removes the tracker observer.
     *
     * @param inTransaction true runs the query on the transaction executor, false on the query one
     */
    @NonNull
    public static <T> Flowable<T> createFlowable(@NonNull final RoomDatabase db,
                                                 boolean inTransaction,
                                                 @NonNull String[] tableNames,
                                                 @NonNull final Callable<T> callable) {
        Executor executor = inTransaction ? db.getTransactionExecutor() : db.getQueryExecutor();
        Scheduler scheduler = Schedulers.from(executor);
        final Maybe<T> query = Maybe.fromCallable(callable);
        return invalidations(db, tableNames)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .concatMapMaybe(new Function<Object, MaybeSource<T>>() {
                    @Override
                    public MaybeSource<T> apply(Object signal) {
                        return query;
                    }
                });
    }

    /** One item on subscribe, then one per reported change to the tables, newest kept. */
    private static Flowable<Object> invalidations(final RoomDatabase db, final String[] tableNames) {
        return Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(final FlowableEmitter<Object> emitter) {
                final InvalidationTracker.Observer observer =
                        new InvalidationTracker.Observer(tableNames) {
                            @Override
                            public void onInvalidated(@NonNull Set<String> tables) {
                                if (!emitter.isCancelled()) {
                                    emitter.onNext(NOTHING);
                                }
                            }
                        };
                if (emitter.isCancelled()) {
                    return;
                }
                db.getInvalidationTracker().addObserver(observer);
                emitter.setDisposable(Disposables.fromAction(new Action() {
                    @Override
                    public void run() {
                        db.getInvalidationTracker().removeObserver(observer);
                    }
                }));
                if (!emitter.isCancelled()) {
                    emitter.onNext(NOTHING);
                }
            }
        }, BackpressureStrategy.LATEST);
    }
}
