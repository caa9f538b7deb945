/* Stand-in for the CMU PocketSphinx native library (libpocketsphinx_jni). It is empty: the
 * Java stand-in in stubs/java/edu/cmu/pocketsphinx does the decoder's work. */
