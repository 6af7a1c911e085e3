#!/usr/bin/env bash
# Starts the app as a phone would, under Robolectric (the phone's part is
# src/test/java/com/bratedex/app/portuguesvocabulary/PhoneSession.java). It prints each screen's
# texts (dialogs, toasts and permission requests included) and saves it as target/screen-N.png,
# then reads one action a line from standard input and prints the screen after each:
#   tap TEXT     touch the first shown view showing TEXT, or with that description or id name
#                (buttons, dialog buttons, list rows, tabs); else pick the menu or drawer item of
#                that title
#   type TEXT    type TEXT into the focused (else the first) text field
#   back         press Back
#   allow        grant the pending permission request (deny refuses it)
#   menu         list the titles of the menu and drawer items
# The session ends at the end of the input or when the app's last screen closes. First start up to
# the tabs: printf 'allow\ntap English\ntap OK\ntap Personalised\n' | bash build/start.sh
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test < /dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
    com.bratedex.app.portuguesvocabulary.PhoneSession
