# Puts the aars' classes on the classpath and makes R for the app and each aar with Debian's aapt
set -e
cd target
mkdir -p aar classes r
res="-S ../src/main/res"
packages=
for aar in dependency/*.aar; do
    dir=aar/$(basename $aar .aar)
    unzip -qo $aar -d $dir
    unzip -qo $dir/classes.jar -d classes
    if [ -d $dir/res ]; then res="$res -S $dir/res"; fi
    packages=$packages:$(grep -o 'package="[^"]*"' $dir/AndroidManifest.xml | cut -d'"' -f2)
done
sed -i 's/<id name=/<item type="id" name=/' aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages ${packages#:} -F app.apk
