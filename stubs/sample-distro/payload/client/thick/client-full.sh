#!/bin/sh
echo "Thick client (sample payload) started with: $*"
