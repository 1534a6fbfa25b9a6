package com.fenvolia.taskerm.rx

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.fenvolia.taskerm.util.toastError
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject

private val mainHandler = Handler(Looper.getMainLooper())
private val mainScheduler = Schedulers.from { mainHandler.post(it) }

/** The app's event bus: postEvent hands each event to every subscriber of events. */
val events: PublishSubject<Any> = PublishSubject.create()

fun postEvent(event: Any) = events.onNext(event)

/** Runs block on the main thread when subscribed and mirrors the Single it returns. */
fun <T> singleOnMain(block: () -> Single<T>): Single<T> = Single.defer(block).subscribeOn(mainScheduler)

fun <T : Any> singleInBackground(block: () -> T): Single<T> = Single.fromCallable(block).subscribeOn(Schedulers.io())

fun runInBackground(block: () -> Unit) {
    Schedulers.io().scheduleDirect(block)
}

fun runOnMain(block: () -> Unit) {
    mainHandler.post(block)
}

fun <T> subscribeWithErrorToast(single: Single<T>, context: Context, onSuccess: Consumer<T>): Disposable =
    single.subscribe(onSuccess, Consumer { toastError(it.message, context) })

/** Fails the subject only while it has not ended yet. */
fun <T> tryOnError(subject: SingleSubject<T>, error: Throwable) {
    if (!subject.hasValue() && !subject.hasThrowable()) subject.onError(error)
}
