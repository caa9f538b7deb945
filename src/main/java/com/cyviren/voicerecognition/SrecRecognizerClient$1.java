package com.cyviren.voicerecognition;
