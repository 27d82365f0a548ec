package com.cynolia.goapp.util.glide
