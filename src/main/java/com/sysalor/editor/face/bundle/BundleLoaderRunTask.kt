package com.sysalor.editor.face.bundle

object BundleLoaderRunTask : Runnable {
    override fun run() {
        while (true) {
            var task: Runnable? = null
            synchronized(BundleLoader.lock) {
                // only the most recent task is run, older pending ones are dropped
                if (!BundleLoader.tasks.isEmpty()) {
                    // The newest task is taken and the rest are discarded.
                    task = BundleLoader.tasks.pop()
                    BundleLoader.tasks.clear()
                }
                task?.run()
                // wait releases lock until addTask notifies. A task runs while lock is held, so
                // addTask blocks until it ends.
                BundleLoader.lock.wait()
            }
        }
    }
}
