#!/usr/bin/env bash
# Starts the app as a phone would, under Robolectric (the phone's part is
# src/test/java/com/bratedex/app/portuguesvocabulary/PhoneSession.java). It prints each screen's
# texts (dialogs, toasts, notifications and permission requests included) and saves it as
# target/screen-N.png, then reads one action a line from standard input and prints the screen after
# each:
#   tap TEXT     touch the first shown view showing TEXT, or with that description or id name
#                (buttons, dialog buttons, list rows, tabs, shown menu and drawer items; "Navigate
#                up" opens the drawer, "More options" the menu); else open the notification whose
#                title or text is TEXT
#   hold TEXT    touch that view and hold it there (a long press)
#   type TEXT    type TEXT into the focused (else the first) text field
#   scroll down  swipe up through the middle of the screen (scroll up swipes down)
#   back         press Back
#   allow        grant the pending permission request (deny refuses it)
#   wait         let time run on to the next alarm, which the phone delivers
# When the app ends its process to restart, the session starts what it asked for in a new one. The
# session ends at the end of the input or when the app's last screen closes. First start up to
# the tabs: printf 'allow\ntap English\ntap OK\ntap Personalised\n' | bash build/start.sh
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test < /dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
    com.bratedex.app.portuguesvocabulary.PhoneSession
